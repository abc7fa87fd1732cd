/*
 * Lists saved measurements in a RecyclerView, one row per cursor row. Each bind moves the shared
 * cursor to the row's position, writes the name and a formatted area or distance into the row, and
 * shades even rows. A click reads the position back from the row's tag, moves the same cursor
 * there, and passes the id in column 0 to the hosting activity, so the constructor's context must
 * be a DroidSavedMeasureListActivity. The row count is cached when a cursor is set, so a new
 * cursor must come in through changeCursor to be shown.
 */
package com.calsario.zenite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsario.zenite.R;
import com.calsario.zenite.activity.DroidSavedMeasureListActivity;
import com.calsario.zenite.map.Mathematics;
import com.calsario.zenite.utils.PreferenceManager;

public class DroidMeasureListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context aContext;
    Cursor myCursor;
    /**
     * Row count cached from the cursor when it is set; getItemCount returns it without asking the
     * cursor again.
     */
    int cursorlength;
    private static final int VIEW_TYPE_LOADER = 2;
    private static final int VIEW_TYPE_DEFAULT = 1;

    public DroidMeasureListAdapter(Context context,Cursor totalData) {
        aContext = context;
        myCursor=totalData;
        // getCount is called on the argument at once, so a null cursor throws here rather than at
        // first bind.
        cursorlength=myCursor.getCount();
    }

    public void changeCursor(Cursor cursor) {
        myCursor = cursor;
        cursorlength=myCursor.getCount();
        // Every row is rebound because the whole cursor may differ.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so onCreateViewHolder ignores viewType.
        return VIEW_TYPE_DEFAULT;
    }

    @Override
    public int getItemCount() {
        return cursorlength;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CellFeedViewHolder.
        CellFeedViewHolder holder = (CellFeedViewHolder)baseHolder;
        bindDefaultFeedItem(position, holder);
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
        // onClick moves this cursor too, so its position is set again before every read.
        myCursor.moveToPosition(position);
        holder.tvMeasureName.setText(""+myCursor.getString(1));
        // column 3 is the measure type: 1 = area, 2 = distance
        if(Integer.parseInt(myCursor.getString(3))==1){
            setAreaText(holder.tvArea, Double.parseDouble(myCursor.getString(5)));
        }else if(Integer.parseInt(myCursor.getString(3))==2){
            setDistanceText(holder.tvArea, Double.parseDouble(myCursor.getString(5)));
        }

        // Even positions 0, 2, 4 get the shaded background. Odd ones must be reset to transparent
        // explicitly, because a recycled view keeps its last colour.
        if(position % 2 ==0){
            holder.llRowMeasure.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }else{
            holder.llRowMeasure.setBackgroundColor(Color.TRANSPARENT);
        }
        // The position is stored as a string tag so the one shared click listener can tell rows
        // apart; onClick parses it back.
        holder.llRowMeasure.setTag(""+position);
    }

    private void bindLoadingFeedItem(CellFeedViewHolder holder) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(aContext).
                inflate(R.layout.row_measure_list, parent, false);
        CellFeedViewHolder cellFeedViewHolder = new CellFeedViewHolder(itemView);
        cellFeedViewHolder.llRowMeasure = (LinearLayout)itemView.findViewById(R.id.ll_row_measure);
        // The adapter itself listens for every row. onClick tells rows apart by view id and tag.
        cellFeedViewHolder.llRowMeasure.setOnClickListener(this);
        cellFeedViewHolder.tvMeasureName = (TextView)itemView.findViewById(R.id.tv_measure_name);
        cellFeedViewHolder.tvArea = (TextView)itemView.findViewById(R.id.tv_area);
        return cellFeedViewHolder;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_row_measure:
                String tag = String.valueOf(view.getTag());
                // Moving the shared cursor here does not disturb binding, because
                // bindDefaultFeedItem repositions it before each read.
                myCursor.moveToPosition(Integer.parseInt(tag));
                ((DroidSavedMeasureListActivity)aContext).ViewSavedMeasure(Integer.parseInt(myCursor.getString(0)));
                break;
        }
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llRowMeasure;
        TextView tvMeasureName,tvArea;

        public CellFeedViewHolder(View cellFeedView) {
            super(cellFeedView);
        }
    }

    public void setAreaText(TextView tvArea, double squareMeters) {
        // A preference value that matches no case leaves the text unchanged. Values print with
        // Java's default double formatting: 1500.0 square metres under "square meter" shows the
        // area_colon label, then "1500.0 m²".
        switch (PreferenceManager.getUnitTypeArea()){
            case "square meter":
                tvArea.setText(aContext.getResources().getString(R.string.area_colon)+" "+squareMeters+" "+(superScriptString("m"))+"");
                break;
            case "square km":
                tvArea.setText(aContext.getResources().getString(R.string.area_colon)+" "+Mathematics.getMeter2toKiloMeter2(squareMeters)+" "+(superScriptString("km"))+"");
                break;
            case "square feet":
                tvArea.setText(aContext.getResources().getString(R.string.area_colon)+" "+Mathematics.getMeter2toFeet2(squareMeters)+" "+(superScriptString("ft"))+"");
                break;
            case "square yard":
                tvArea.setText(aContext.getResources().getString(R.string.area_colon)+" "+Mathematics.getMeter2toYard2(squareMeters)+" "+(superScriptString("yd"))+"");
                break;
            case "square mile":
                tvArea.setText(aContext.getResources().getString(R.string.area_colon)+" "+Mathematics.getMeter2toMile2(squareMeters)+" "+(superScriptString("mi"))+"");
                break;
            case "hectare":
                // Hectare and acre are area units in their own right, so no superscript is added.
                tvArea.setText(aContext.getResources().getString(R.string.area_colon)+" "+Mathematics.getMeter2toHacter(squareMeters)+" ha");
                break;
            case "acre":
                tvArea.setText(aContext.getResources().getString(R.string.area_colon)+" "+Mathematics.getMeter2toAcer(squareMeters)+" ac");
                break;
        }
    }
    public void setDistanceText(TextView tvArea, double distance) {
        // Unlike setAreaText, the label here is a literal string rather than a resource. An
        // unmatched unit leaves the text unchanged.
        switch (PreferenceManager.getUnittypeDistance()){
            case "meter":
                tvArea.setText("Distance: " + distance + " m");
                break;
            case "km":
                tvArea.setText("Distance: " + Mathematics.getMetertoKm(distance) + " km");
                break;
            case "feet":
                tvArea.setText("Distance: " + Mathematics.getMetertoFeet(distance) + " ft");
                break;
            case "yard":
                tvArea.setText("Distance: " + Mathematics.getMetertoYard(distance) + " yd");
                break;
            case "mile":
                tvArea.setText("Distance: " + Mathematics.getMetertoMile(distance) + " mi");
                break;
        }
    }
    public String superScriptString(String string){
        // Appends the Unicode superscript two, so "km" becomes "km²".
        return string + "\u00B2";
    }
}
