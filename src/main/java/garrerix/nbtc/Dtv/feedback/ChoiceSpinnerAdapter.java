/*
 * Feeds a list of ChoiceObject entries to a Spinner, showing each entry's NAME in one TextView and
 * optionally putting a no-selection entry first.
 */
package garrerix.nbtc.Dtv.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import garrerix.nbtc.Dtv.R;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class ChoiceSpinnerAdapter implements SpinnerAdapter
{
	ArrayList<ChoiceObject> object ;
	LayoutInflater inflater;
	/**
	 * Adds the no-selection entry by default.
	 */
	public ChoiceSpinnerAdapter(Context context, ArrayList<ChoiceObject> object)
	{
		this(context,object,true);
	}
	/**
	 * The entry with CODE 0 goes in at index 0 of the caller's own list, since that list is kept
	 * rather than copied, so it grows by one and every later index moves up; passing the same list
	 * here twice with isNoSelect true gives it two such entries.
	 */
	public ChoiceSpinnerAdapter(Context context, ArrayList<ChoiceObject> object,boolean isNoSelect)
	{
		inflater = LayoutInflater.from(context);
		this.object = object;
		// Prepend a "no selection" entry to the list
		if (isNoSelect)
		{
			ChoiceObject choiceObject = new ChoiceObject(0, context.getString(R.string.no_select));
			this.object.add(0, choiceObject);
		}
		
	}

	/**
	 * Keeps the row's TextView in the view's tag, so a recycled row skips findViewById.
	 */
	class  ViewHolder
	{
		TextView txv;
	}
	
	@Override
	public int getCount()
	{
		return object.size();
	}

	@Override
	public ChoiceObject getItem(int position)
	{
		return object.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder ;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.spinner_item_dropdown, null);
			viewHolder = new ViewHolder();
			viewHolder.txv = (TextView)convertView.findViewById(R.id.txv_name);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.txv.setText(object.get(position).NAME);
		return convertView;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isEmpty()
	{
		return object.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder ;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.spinner_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txv = (TextView)convertView.findViewById(R.id.txv_name);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.txv.setText(object.get(position).NAME);
		return convertView;
	}
	/**
	 * Removes from the same list the adapter was given, so any other holder of that list sees the
	 * removal too.
	 */
	public void removeChoice(int position)
	{
		object.remove(position);
	}
}
