package jp.quarotia.nomurafx;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.torvanor.TrackInfo;

/**
 * Adapter over a TrackInfo list. The list is kept by reference, so the caller's changes appear
 * after notifyDataSetChanged.
 */
class ItemListAdapter extends BaseAdapter {
	
	private Context context;
	private int layoutRes;

	private LayoutInflater inflater;
	private ArrayList<TrackInfo> items;


	/* 생성자. 넘어온 context를 inflater 초기화 */
	public ItemListAdapter(Context context, int layoutRes, ArrayList<TrackInfo> items){
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.layoutRes = layoutRes;
	}

	
	/*ListView 에 몇개나 출력 할지 */
	@Override
	public int getCount() {
		return items.size();
	}

	
	/* (int position) 값을 이용해서
	 * ArrayList 에 지정된 pisition 위치값을 읽어 
	 * 무슨 내용을 화면에 보여줄지 결정한다. */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	
	/*ID 값을 가져 올때 사용 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed.
		return position;
	}
	
	
	/* getView
	 * => ListView의 각 줄 한줄씩 그려주는 일을 하는 메소드
	 *
	 * => ListView 가 그려질 때 and/or 데이터가 갱신 됐을때
	 *    보여지는 포지션 만큼 호출 된다 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		
		/* convertView 가 null 이라는 것은
		 * 현재 새롭게 할당할  ListView row Item 에  대한 View가 없다는 의미.
		 * => 새롭게 만들어야 하는 상황
		 * */
		if(v == null){
			// Views are looked up once and cached in the tag, so recycled rows skip findViewById.
			v = inflater.inflate(layoutRes, parent, false);
			
			holder = new ViewHolder();
			holder.bgLayout = v.findViewById(R.id.push_sisechange_set_item_bg);
			holder.currNoText = v.findViewById(R.id.push_sisechange_set_item_curno);
			holder.timeText = v.findViewById(R.id.push_sisechange_set_item_tiem);
			holder.volumeText = v.findViewById(R.id.push_sisechange_set_item_vol);
			holder.flagText = v.findViewById(R.id.push_sisechange_set_item_flag);
			v.setTag(holder);
		}else{
			//이미 만들어진 아이템이 있으면 
            //holder에서 해당 내용 가져옴
			holder = (ViewHolder)v.getTag();
		}
		
		//TrackInfo
		final TrackInfo tempListItem = items.get(position);
		
		// getTrackNumber() is used as a drawable resource id. 0 clears the background, and an id
		// that does not exist throws.
		holder.bgLayout.setBackgroundResource(tempListItem.getTrackNumber());
		// Every field must be non-null, since isEmpty() is called on it. An empty field leaves the
		// row blank.
		holder.currNoText.setText(tempListItem.artist.isEmpty() ? "" : tempListItem.artist);
		// Suffixes are appended to non-empty values, e.g. album "5" shows "5分間" and genre "12"
		// shows "12%".
		holder.timeText.setText(tempListItem.album.isEmpty() ? "" : tempListItem.album +"分間");
		holder.volumeText.setText(tempListItem.genre.isEmpty() ? "" : tempListItem.genre +"%");
		// Only the exact string "true" shows "有効". Any other non-empty year shows "無効".
		holder.flagText.setText(tempListItem.year.isEmpty() ? "" : tempListItem.year.equals("true")? "有効":"無効");

		// Padding is in pixels. It and the background are set on every bind because recycled rows
		// keep the previous row's values.
		holder.flagText.setPadding(60, 8, 60, 8);
		holder.flagText.setBackgroundColor(tempListItem.year.isEmpty() ? Color.TRANSPARENT : tempListItem.year.equals("true")? Color.parseColor("#E0E8F9"):Color.TRANSPARENT);
		
		/*convertView 를 리턴한다.
		 * => 이 변화 뷰는 새롭게 할당된 ListView 의 Row Item 이 될것이다.*/
		return v;
	}
	
	/*ViewHolder
	 *
	 * ListItem 을 구성하고 있는 뷰들을 객체화 한다. */
	public static class ViewHolder{
		LinearLayout bgLayout;
		TextView	currNoText;
		TextView	timeText;
		TextView	volumeText;
		TextView    flagText;

	}
}
