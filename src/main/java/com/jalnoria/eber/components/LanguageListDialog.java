/*
 * Shows the languages through LanguageAdapter in a RecyclerView and takes taps from
 * RecyclerItemTouchListener. On each tap, the row position is looked up in the language_name and
 * language_code resource arrays. The window spans the screen width over a transparent background.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.adapter.LanguageAdapter;
import com.jalnoria.eber.listeners.RecyclerItemClickListener;
import com.jalnoria.eber.listeners.RecyclerItemTouchListener;

/**
 * List of the app languages (arrays language_name and language_code, in the same order). A tap
 * hands the name and code to onLanguageSelect; the subclass closes the dialog.
 */
public abstract class LanguageListDialog extends Dialog implements RecyclerItemClickListener {

    public LanguageListDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_language_list);

        RecyclerView languageList = findViewById(R.id.rvLanguageList);
        languageList.setLayoutManager(new LinearLayoutManager(context));
        languageList.setAdapter(new LanguageAdapter(context));
        languageList.addOnItemTouchListener(new RecyclerItemTouchListener(context, languageList, this));

        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(param);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract void onLanguageSelect(String languageName, String languageCode);

    @Override
    public void onItemClick(View view, int position) {
        // A tap without a valid position is ignored, so no array is read with -1.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Both arrays are loaded again on every tap and recycled straight after. The TypedArray
        // objects must not be kept or used after recycle.
        TypedArray names = getContext().getResources().obtainTypedArray(R.array.language_name);
        TypedArray codes = getContext().getResources().obtainTypedArray(R.array.language_code);
        // The same position indexes both arrays and the adapter's rows. All three must list the
        // languages in the same order, or a name is paired with another language's code.
        String name = names.getString(position);
        String code = codes.getString(position);
        names.recycle();
        codes.recycle();
        // The callback runs after recycling; by then the name and code are already plain Strings.
        onLanguageSelect(name, code);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
