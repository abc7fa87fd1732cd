/*
 * List adapter for the drawer's menu rows. Each row shows a label, and a tap tries to open the
 * store page for the item's package name and then shows the label in a toast. Rows come from the
 * adapter's own list, which setItems replaces as a whole, and row views are recycled through a
 * view holder. The context sits in a static field shared by all instances, so rows start
 * activities with the context of the adapter created last.
 */
package com.calsario.zenite.drawerview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsario.zenite.R;

import java.util.ArrayList;
import java.util.List;

public class GlobalMenuAdapter extends ArrayAdapter<GlobalMenuAdapter.GlobalMenuItem> {

    /**
     * Backs getCount and getItem in place of ArrayAdapter's own storage, so rows added through the
     * superclass's add methods do not show here.
     */
    private final List<GlobalMenuItem> menuItems = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * Static, so each new adapter overwrites it for every existing instance.
     */
    public static Context mContext;

    public GlobalMenuAdapter(Context context) {
        super(context, 0);
        mContext=context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with the contents of items and refreshes the list.
     */
    public void setItems(ArrayList<GlobalMenuItem> items) {
        menuItems.clear();
        menuItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public GlobalMenuItem getItem(int i) {
        return menuItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the items are replaced.
        return i;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MenuItemViewHolder holder;
        // A row is inflated only when no view is recycled; its child views are cached in a holder
        // on the tag, so reused rows skip the lookups.
        if (view == null) {
            holder = new MenuItemViewHolder();
            view = inflater.inflate(R.layout.item_global_menu, viewGroup, false);
            holder.llGroup =  view.findViewById(R.id.llGroup);
            holder.ivIcon =  view.findViewById(R.id.ivIcon);
            holder.tvLabel =  view.findViewById(R.id.tvLabel);

            view.setTag(holder);
        } else {
            holder = (MenuItemViewHolder) view.getTag();
        }
        final GlobalMenuItem item = getItem(position);

        holder.tvLabel.setText(item.label);
        // The listener is set again on every bind so that a recycled row acts on its current item.
        holder.llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Without an installed app for the market: URI there is no store page to open.
                intent.setData(Uri.parse("market://details?id=" + item.pname));
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // The toast appears whether or not the store page opened.
                Toast.makeText(mContext, item.label, Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    public static class GlobalMenuItem {
        public String label;
        public String pname;
        public int positionMenu;

        private GlobalMenuItem() {

        }

        /**
         * All fields keep their defaults: null label and pname, and positionMenu 0.
         */
        public static GlobalMenuItem dividerMenuItem() {
            return new GlobalMenuItem();
        }

        public GlobalMenuItem(String label, String pname, int positionMenu) {
            this.label = label;
            this.pname = pname;
            this.positionMenu = positionMenu;
        }
    }

    private class MenuItemViewHolder {
        LinearLayout llGroup;
        ImageView ivIcon;
        TextView tvLabel;

    }


}
