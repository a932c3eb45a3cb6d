/*
 * Supplies list rows for PUSH_COUNTRY items; each row has an image, a label and a toggle bound to
 * the item's enabled state. Rows are recycled through a ViewHolder kept as the view tag. Toggling
 * a row writes straight to its item, so getCountries returns the same list with the user's
 * changes.
 */
package jp.quarotia.nomurafx;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import jp.quarotia.item.PUSH_COUNTRY;

class PushCountryAdapter extends BaseAdapter{
	ArrayList<PUSH_COUNTRY> countries;
    
    public PushCountryAdapter() {
        countries = new ArrayList<PUSH_COUNTRY>();
    }

    public void setCountries( ArrayList<PUSH_COUNTRY> list ){
        // Keeps the given list itself, not a copy, and asks the list view to refresh.
        countries = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent ){
        View view = convertView;
        ViewHolder holder;
        if( view == null ){
            LayoutInflater inflater = LayoutInflater.from( parent.getContext() );
            view = inflater.inflate( R.layout.push_country_set_item, null );
            holder = new ViewHolder();
            view.setTag( holder );

            holder.flag = view.findViewById( R.id.imgCountry );
            holder.label = view.findViewById( R.id.txtCountry );
            holder.toggle = view.findViewById( R.id.tbCountry );
        }
        else
            holder = ( ViewHolder ) view.getTag();

        try{
            final PUSH_COUNTRY country = getItem( position );

            // The item's getCount value is used as the background resource id of the flag image.
            holder.flag.setBackgroundResource( country.getCount() );
            holder.label.setText( country.getLabel() );

            // The old listener is removed before setChecked. On a recycled row it belongs to a
            // different item, and leaving it would write this row's state into that item.
            holder.toggle.setOnCheckedChangeListener( null );

            holder.toggle.setChecked( country.isEnabled() );
            holder.toggle.setOnCheckedChangeListener( ( button, isChecked ) -> applyChecked( country, button, isChecked ) );
        }
        catch( IndexOutOfBoundsException e ){
        }

        return view;
    }

    private static void applyChecked(PUSH_COUNTRY country, CompoundButton button, boolean isChecked) {
        country.setEnabled(isChecked);
    }

    @Override
    public PUSH_COUNTRY getItem( int position ){
        return countries.get( position );
    }

    public ArrayList<PUSH_COUNTRY> getCountries(){
        return countries;
    }

    @Override
    public int getCount(){
        return countries.size();
    }

    @Override
    public long getItemId( int position ){
        return position;
    }

    public static class ViewHolder{
        ImageView flag;
        TextView label;
        ToggleButton toggle;
    }
}
