/*
 * Lists permitted users as rows of "name,  org, unit", each with a send button. Each button is
 * tagged with its row position, and a tap passes the button view to the OnSendClick listener,
 * which can read the tag to find the user. A new row is inflated on every getView call.
 */
package com.telrafen.nothipro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telrafen.nothipro.R;
import com.telrafen.nothipro.fragment.FragmentNotangsho;
import com.telrafen.nothipro.model.NothiPermittedUser;

import java.util.ArrayList;
import java.util.List;

public class AdapterNothiPermittedUserList extends BaseAdapter {

    public Resources res = null;
    private Activity activity = null;
    private FragmentNotangsho fragment = null;
    private List<NothiPermittedUser> data = new ArrayList<>();
    /**
     * Static, so it is shared by all instances; each constructor overwrites it.
     */
    private static LayoutInflater inflater = null;
    private OnSendClick onSendClick;


    public static class ViewHolder {
        public TextView tvUserInfo;
        public Button btnSend;

    }

    /**
     * Receives the tapped button; its tag is the Integer row position.
     */
    public interface OnSendClick {
        public void onSendClick(View view);
    }

    public AdapterNothiPermittedUserList(Activity activity, OnSendClick listener, List<NothiPermittedUser> data, Resources resources) {
        this.activity = activity;
        this.onSendClick = listener;
        this.data = data;
        this.res = resources;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the NothiPermittedUser.
        return position;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        // Ignores convertView and builds a new row and listener on each call.
        v = inflater.inflate(R.layout.nothi_permitted_user_list_row_item_layout, null);
        holder = new ViewHolder();
        holder.tvUserInfo = (TextView) v.findViewById(R.id.id_tv_nothi_permitted_user_info);
        holder.btnSend = (Button) v.findViewById(R.id.id_btn_nothi_send);
        v.setTag(holder);

        if (data.size() > 0) {
            NothiPermittedUser item = data.get(position);
            String name = item.getToOfficerName();
            String org = item.getToOrgName();
            String unit = item.getToUnitName();
            // Name "N", org "O", unit "U" give "N,  O, U", with two spaces after the name.
            holder.tvUserInfo.setText(name + ",  " + org + ", " + unit);
            // Lets the listener work out which user the tapped button belongs to.
            holder.btnSend.setTag(position);
            holder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, the tap does nothing.
                    if (onSendClick != null) {
                        onSendClick.onSendClick(view);
                    }
                }
            });
        }
        return v;
    }
}
