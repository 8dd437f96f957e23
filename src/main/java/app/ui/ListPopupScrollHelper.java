/*
 * AutoScrollHelper for a ListView: the helper asks whether the list can scroll vertically, then
 * moves it by pixel deltas. A scroll keeps the first visible item in place as the selection and
 * shifts its top offset. The vertical check looks at the list's edge items to tell whether content
 * remains past the top or bottom.
 */
package app.ui;

import android.support.v4.widget.AutoScrollHelper;
import android.view.View;
import android.widget.ListView;

public final class ListPopupScrollHelper extends AutoScrollHelper {
   private final ListView listView;

   public ListPopupScrollHelper(ListView listView) {
      super(listView);
      this.listView = listView;
   }

   @Override
   public final void scrollTargetBy(int deltaX, int deltaY) {
      ListView list = this.listView;
      int firstPosition = list.getFirstVisiblePosition();
      // A position of -1 or a missing first child leaves the list untouched.
      if(firstPosition != -1) {
         View firstChild = list.getChildAt(0);
         if(firstChild != null) {
            // Example: a first child top of -10 and a deltaY of 20 give a newTop of -30, so the
            // content moves up 20 pixels.
            int newTop = firstChild.getTop() - deltaY;
            list.setSelectionFromTop(firstPosition, newTop);
         }
      }
   }

   /**
    * A list never scrolls sideways.
    */
   @Override
   public final boolean canTargetScrollHorizontally(int direction) {
      return false;
   }

   @Override
   public final boolean canTargetScrollVertically(int direction) {
      boolean canScroll = true;
      ListView list = this.listView;
      int itemCount = list.getCount();
      if(itemCount == 0) {
         canScroll = false;
      } else {
         int childCount = list.getChildCount();
         int firstPosition = list.getFirstVisiblePosition();
         // One past the last visible adapter position; for example, first position 5 with 4
         // children gives 9.
         int lastPosition = firstPosition + childCount;
         if(direction > 0) {
            // Scrolling down is blocked only when the last item is on screen and its bottom is
            // within the list's height.
            if(lastPosition >= itemCount) {
               View lastChild = list.getChildAt(childCount - 1);
               int lastBottom = lastChild.getBottom();
               int listHeight = list.getHeight();
               if(lastBottom <= listHeight) {
                  canScroll = false;
               }
            }
         } else {
            if(direction >= 0) {
               // Direction 0 asks for no movement, so the answer is false.
               return false;
            }

            // Scrolling up is blocked only when item 0 is first and its top is not above the
            // list's top edge.
            if(firstPosition <= 0) {
               View firstChild = list.getChildAt(0);
               int firstTop = firstChild.getTop();
               if(firstTop >= 0) {
                  canScroll = false;
               }
            }
         }
      }

      return canScroll;
   }
}
