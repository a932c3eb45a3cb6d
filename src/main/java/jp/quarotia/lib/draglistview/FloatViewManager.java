/*
 * Supplies the floating image shown while a list row is dragged. onCreateFloatView snapshots the
 * visible row into a bitmap and shows it in one reused ImageView, and onDestroyFloatView detaches
 * and recycles that bitmap. The two calls are meant to be made in pairs, since destroy uses the
 * bitmap that create stored.
 */
package jp.quarotia.lib.draglistview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

public class FloatViewManager
  implements DragSortListView.FloatViewProvider
{
  private Bitmap dragBitmap;
  private ImageView floatView;
  private ListView listView;
  /**
   * Background painted behind the snapshot, black unless setBackgroundColor is called before a
   * drag starts.
   */
  private int backgroundColor = Color.BLACK;

  public FloatViewManager(ListView listView)
  {
    this.listView = listView;
  }

  /**
   * Clears the image from the view before recycling, so the view never draws a recycled bitmap.
   */
  @Override
  public void onDestroyFloatView(View view)
  {
    ((ImageView)view).setImageDrawable(null);
    this.dragBitmap.recycle();
    this.dragBitmap = null;
  }

  @Override
  public View onCreateFloatView(int position)
  {
    ListView list = this.listView;
    // Converts an adapter position to a child index; for example, position 5 with 1 header and
    // first visible position 3 gives child 3.
    View view = list.getChildAt(position + list.getHeaderViewsCount() - this.listView.getFirstVisiblePosition());

    // Returns null when the row is not on screen, because getChildAt has no child at that index.
    if (view == null) {
      return null;
    } else {
      view.setPressed(false);
      // The drawing cache is turned on only long enough to copy the row's pixels into dragBitmap,
      // then turned off again.
      view.setDrawingCacheEnabled(true);
      this.dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
      view.setDrawingCacheEnabled(false);

      // One ImageView is created lazily and reused for every later drag.
      if (this.floatView == null) {
        this.floatView = new ImageView(this.listView.getContext());
      }

      this.floatView.setBackgroundColor(this.backgroundColor);
      this.floatView.setPadding(0, 0, 0, 0);
      this.floatView.setImageBitmap(this.dragBitmap);
      this.floatView.setLayoutParams(new ViewGroup.LayoutParams(view.getWidth(), view.getHeight()));

      return this.floatView;
    }
  }

  public void setBackgroundColor(int color) {
    this.backgroundColor = color;
  }
}
