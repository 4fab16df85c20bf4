/*
 * Lists info-page titles and opens each one's text in LoremActivity. The texts come from a single
 * POST request with m=info, sent by the first adapter built while the static SessionInfo is still
 * null. The reply is parsed into SessionInfo and shared by every later instance. Until that reply
 * arrives, tapping a row only shows a toast asking the user to retry.
 */
package com.tcc.android.dimarzio.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.data.json.Info;
import com.tcc.android.dimarzio.helpers.NotifyHelper;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StyleHelper;
import com.tcc.android.dimarzio.helpers.network.HTTPHelper;
import com.tcc.android.dimarzio.helpers.network.IHttpCall;
import com.tcc.android.dimarzio.layoutmanager.activities.LoremActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoAdapter extends DynamicAdapter<String>  implements IHttpCall{
    Context context;
    /**
     * Shared across instances; it stays null until a successful "info" reply, and nothing here
     * resets it.
     */
    public static Info SessionInfo;

    public InfoAdapter(Context c, ArrayList<String> items) {
        super(items);
        context = c;
        if (SessionInfo == null)
            HTTPHelper.GetString(c, SessionHelper.GetURL_API(), new HashMap<String, String>(){{
                put("m", "info");
            }}, "info", this, Request.Method.POST);
    }

    @Override
    public void SuccessfulCall(String result, String tag) {
        // Only the "info" tag is handled; replies with other tags are ignored.
        if (tag.equals("info")){
            SessionInfo = Info.FromJson(result);
        }
    }

    /**
     * Failures are ignored, so SessionInfo stays null and the next InfoAdapter built sends the
     * request again.
     */
    @Override
    public void ErrorCall(String result) {

    }

    /**
     * Maps the four fixed Italian row titles to the matching SessionInfo field, and any other
     * title to an empty string. Callers must ensure SessionInfo is non-null first, as the click
     * handler does.
     */
    public String GetTextByTitle(String title) {
        switch (title) {
            case "A proposito":
                return SessionInfo.about;
            case "Norme sulla privacy":
                return SessionInfo.privacy;
            case "Termini e condizioni":
                return SessionInfo.terms;
            case "Licenze":
                return SessionInfo.license;
            default:
                return "";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;

        if (item == null) {
            item = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_more, null);
        }

        final String Title = getItem(position);
        ((TextView)item.findViewById(R.id.ItemMoreText)).setText(Title);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SessionInfo == null){
                    NotifyHelper.Toast(context, "Le informazioni sono in caricamento, riprova in qualche secondo");
                    return;
                }

                // Passes the title and text as intent extras; the context is cast to Activity for
                // the transition, so this adapter needs an Activity context.
                context.startActivity(new Intent(context, LoremActivity.class).putExtra("Title", Title).putExtra("Text", GetTextByTitle(Title)));
                StyleHelper.OverrideAnimationLeftRight((Activity)context);
            }
        });

        return item;
    }
}
