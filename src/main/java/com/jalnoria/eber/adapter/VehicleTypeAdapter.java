/*
 * Shows vehicle types as image tiles and highlights a selected type with a larger text style and a
 * thicker dark divider. Compact mode collapses every type whose price type is not 1 into a hidden,
 * zero-size item, so the list itself stays unchanged. Images load from the API base URL joined
 * with each type's image path.
 */
package com.jalnoria.eber.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.TypeDetails;
import com.jalnoria.eber.utils.GlideRequestBuilder;
import com.jalnoria.eber.utils.GlideRequestsProvider;

import java.util.ArrayList;

public class VehicleTypeAdapter extends RecyclerView.Adapter<VehicleTypeAdapter.VehicleTypeViewHolder> {

    private final ArrayList<CityType> vehicleTypes;
    private final MainDrawerActivity activity;
    private final Context context;
    /**
     * Read on every bind. setCompactMode triggers no refresh, so the change shows only once the
     * adapter is notified.
     */
    private boolean compactMode;

    public VehicleTypeAdapter(Context context, MainDrawerActivity activity, ArrayList<CityType> vehicleTypes) {
        this.activity = activity;
        this.vehicleTypes = vehicleTypes;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(VehicleTypeViewHolder holder, int position) {
        TypeDetails typeDetails = vehicleTypes.get(position).getTypeDetails();
        String typeImageUrl = com.jalnoria.eber.parser.ApiClient.getBaseUrl() + typeDetails.getTypeImageUrl();

        // The ellipse shows until the image loads, and the image appears without Glide's
        // transition animation.
        GlideRequestBuilder<Drawable> glideRequestBuilder=GlideRequestsProvider.with(context).load(typeImageUrl);
        glideRequestBuilder.placeholder(R.drawable.ellipse);
        glideRequestBuilder.dontAnimate();
        glideRequestBuilder.into(holder.imageView);
        holder.nameView.setText(typeDetails.getTypename());

        ViewGroup.LayoutParams dividerParams = holder.dividerView.getLayoutParams();
        // Both branches set style, colour and height, since a recycled holder may still carry the
        // other state.
        if (vehicleTypes.get(position).isSelected) {
            // setTextAppearance(int) exists from API 23; older devices use the form that also
            // takes a Context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.nameView.setTextAppearance(R.style.TextAppearanceMedium);
            } else {
                holder.nameView.setTextAppearance(activity, R.style.TextAppearanceMedium);
            }
            holder.dividerView.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_app_theme_dark, null));
            // The height is written into the divider's existing layout params object: 2dp for the
            // selected type and 1dp otherwise.
            dividerParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_div_height_2dp);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.nameView.setTextAppearance(R.style.TextAppearanceSmall);
            } else {
                holder.nameView.setTextAppearance(activity, R.style.TextAppearanceSmall);
            }
            holder.dividerView.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.color_app_divider_horizontal, null));
            dividerParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_div_height_1dp);
        }

        // For example, with compact mode on, a type of price type 2 becomes GONE with a size of 0
        // by 0. With compact mode off, every type gets the standard tile size.
        if (compactMode && vehicleTypes.get(position).getVehiclePriceType() != 1) {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.getLayoutParams().width = 0;
            holder.itemView.getLayoutParams().height = 0;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // Restores the fixed tile size, which an earlier compact bind of this holder may have
            // set to zero.
            holder.itemView.getLayoutParams().width = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_vehicle_type_width);
            holder.itemView.getLayoutParams().height = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_vehicle_type_height);
        }

    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    @Override
    public int getItemCount() {
        return this.vehicleTypes.size();
    }

    @Override
    public VehicleTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vehicleRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle, parent, false);
        return new VehicleTypeViewHolder(vehicleRoot);
    }

    public class VehicleTypeViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        MyFontTextView nameView;
        /**
         * A plain view whose colour and height mark the selection.
         */
        View dividerView;

        public VehicleTypeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivVehicle);
            nameView = itemView.findViewById(R.id.tvVehicleTypeFancy);
            dividerView = itemView.findViewById(R.id.viewSelectDiv);
        }
    }
}
