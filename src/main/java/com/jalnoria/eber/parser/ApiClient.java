package com.jalnoria.eber.parser;

import android.content.Context;

import c.d.c.q;

import com.elite.user.R;
import com.jalnoria.eber.utils.AppLog;

import e.C;
import e.D;
import e.F;
import e.M;

import g.a.b.k;
import g.w;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ApiClient {
    public static final String TAG = "a";
    public static C fileMediaType = C.a("placeholder/*");

    private static final C requestMediaType =C.a("multipart/form-data");
    private static w retrofit = null;
    private static q gson;
    public static D.b_2 createFilePart(Context context, String filePath, String paramKey) {
        File file = null;
        try {
            file = new File(filePath);

        } catch (NullPointerException e) {
            AppLog.handleException(TAG, e);

        }

        // create RequestBody instance from file

        M mFile = M.a(fileMediaType, file);

        // the app name is sent as the part's file name

        return D.b_2.a(paramKey, context.getResources().getString(R.string.app_name), mFile);
    }
    public static M toRequestBody(Object value) {
        return M.a(requestMediaType, String.valueOf(value));
    }
    public static M toRequestBody(JSONObject value) {
        String json= value.toString();
        return M.a(requestMediaType,json );
    }

    public static w getRetrofit() {

        if (retrofit == null) {
            F.a_2 modifiedClientBuilder = new F().w();
            modifiedClientBuilder.a(60, TimeUnit.SECONDS);
            modifiedClientBuilder.b(50, TimeUnit.SECONDS);
            modifiedClientBuilder.c(50, TimeUnit.SECONDS);

            F client = modifiedClientBuilder.a();


            w.a_2 retrofitBuilder = new w.a_2();
            retrofitBuilder.a(client);
            retrofitBuilder.a(k.a());
            retrofitBuilder.a(g.a.a.a_2.a());
            retrofitBuilder.a( "http://203.0.113.10/");
            retrofit = retrofitBuilder.a();

        }
        return retrofit;
    }

    public static q getGson() {
        if (gson==null){
            gson=new q();
        }
        return gson;
    }
    public w createRetrofit(String url) {
            F.a_2 modifiedClientBuilder = new F().w();
            modifiedClientBuilder.a(60, TimeUnit.SECONDS);
            modifiedClientBuilder.b(50, TimeUnit.SECONDS);
            modifiedClientBuilder.c(50, TimeUnit.SECONDS);

            F client = modifiedClientBuilder.a();
            w.a_2 retrofitBuilder = new w.a_2();
            retrofitBuilder.a(client);
            retrofitBuilder.a(g.a.a.a_2.a());
            retrofitBuilder.a( url);
            return retrofitBuilder.a();


    }
}
