/*
 * Groups consecutive items into lines that fit a maximum width and, when maxItemsPerLine is above
 * zero, a maximum item count, caching a LineInfo per line. Item sizes are stored by position in
 * itemSizes and lines by index in lines. Item changes drop the lines from the affected item
 * onward, and rebuildLines refills them from the first item no line covers, stopping at the first
 * position with no size. A maxLineWidth of zero or less disables the cache, and freeze suspends
 * invalidation and rebuilding until thaw rebuilds all lines.
 */
package app.layout.line;

import android.graphics.Point;
import android.util.SparseArray;

public class LineCache {

   /**
    * Zero or less means there is no item limit per line.
    */
   final int maxItemsPerLine;
   int maxLineWidth;
   /**
    * Sizes keyed by item position; x is the width added to a line and y its height.
    */
   SparseArray<android.graphics.Point> itemSizes;
   /**
    * LineInfo keyed by line index; callers read keys as 0 to size()-1.
    */
   SparseArray<LineInfo> lines;
   /**
    * While true, invalidateLinesFrom and rebuildLines do nothing, so lines go stale until thaw.
    */
   boolean frozen;

   public LineCache(int maxItemsPerLine, int maxLineWidth) {
      this.frozen = false;
      this.maxItemsPerLine = maxItemsPerLine;
      this.maxLineWidth = maxLineWidth;
      this.itemSizes = new SparseArray();
      this.lines = new SparseArray();
   }

   public int getMaxLineWidth() {
      return this.maxLineWidth;
   }

   /**
    * Every line is rebuilt for the new width; a width of zero or less disables the cache, and
    * rebuildLines then does nothing.
    */
   public void setMaxLineWidth(int width) {
      this.maxLineWidth = width;
      this.lines.clear();
      this.rebuildLines();
   }

   public void clear() {
      this.itemSizes.clear();
      this.lines.clear();
   }

   /**
    * Unchanged sizes are ignored; otherwise the lines from this item on are dropped before the
    * size is stored, then rebuilt.
    */
   public void setItemSize(int index, android.graphics.Point size) {
      if (this.isEnabled()) {
         if (this.itemSizes.get(index, null) == null || !this.itemSizes.get(index).equals(size)) {
            this.invalidateLinesFrom(index);
            this.itemSizes.put(index, size);
            this.rebuildLines();
         }

      }
   }

   public int getFirstItemOfLine(int line) {
      if (!this.isEnabled()) {
         return -1;
      } else {
         int first = 0;

         for(int i = 0; i < line; ++i) {
            first += this.lines.get(i).itemCount;
         }

         return first;
      }
   }

   public int getLineIndex(int item) {
      if (!this.isEnabled()) {
         return -1;
      } else {
         int counted = 0;

         for(int i = 0; i < this.lines.size(); ++i) {
            counted += this.lines.get(i).itemCount;
            if (counted >= item + 1) {
               return i;
            }
         }

         return -1;
      }
   }

   public LineInfo getLineInfo(int line) {
      return !this.isEnabled() ? null : this.lines.get(line, null);
   }

   public LineInfo getLineForItem(int item) {
      if (!this.isEnabled()) {
         return null;
      } else {
         return this.getLineInfo(this.getLineIndex(item));
      }
   }

   public boolean isLineBreakAt(int item) {
      if (!this.isEnabled()) {
         return false;
      } else {
         int lineIndex = this.getLineIndex(item);
         if (lineIndex == -1) {
            return false;
         } else {
            return lineIndex > 0 && this.getFirstItemOfLine(lineIndex) == item;
         }
      }
   }

   public void onItemsInserted(int position, int count) {
      if (this.isEnabled()) {
         // Lines are dropped before the shift, while positions still match them. The inserted
         // positions are left without sizes, so rebuildLines stops there until setItemSize fills
         // them.
         this.invalidateLinesFrom(position);
         this.shiftItems(position, count);
         this.rebuildLines();
      }
   }

   public void onItemsMoved(int from, int to, int count) {
      if (this.isEnabled()) {
         // Moving back places the block at to; moving forward places it at from plus the shifted
         // distance, and the items in between slide the other way. Back: from 5, to 2, count 2
         // copies 4→6, 3→5, 2→4, then writes the saved sizes at 2 and 3. Forward: from 1, to 5,
         // count 2 gives shiftCount 2, copies 3→1 and 4→2, then writes the block at 3 and 4.
         int first = Math.min(from, to);
         this.invalidateLinesFrom(first);
         android.graphics.Point[] moved = new Point[count];

         // The block is saved first because the shift below overwrites its positions.
         for(int i = from; i < from + count; ++i) {
            moved[i - from] = this.itemSizes.get(i);
         }

         int distance = from - to;
         int movingBack;
         if (distance > 0) {
            movingBack = 1;
         } else {
            movingBack = 0;
         }

         int shiftCount = Math.abs(distance);
         if (movingBack == 0) {
            shiftCount -= count;
         }

         int cursor;
         if (movingBack != 0) {
            cursor = from - 1;
         } else {
            cursor = from + count;
         }

         int step;
         if (movingBack != 0) {
            step = -1;
         } else {
            step = 1;
         }

         // shift the items between source and target to make room for the moved block
         for(int i = 0; i < shiftCount; ++i) {
            this.itemSizes.put(cursor - step * count, this.itemSizes.get(cursor));
            cursor += step;
         }

         int target;
         if (movingBack == 0) {
            target = from + shiftCount;
         } else {
            target = to;
         }

         for(int i = 0; i < count; ++i) {
            this.itemSizes.put(target + i, moved[i]);
         }

         this.rebuildLines();
      }
   }

   /**
    * Removes sizes without shifting, leaving a gap where rebuildLines stops until the sizes are
    * set again.
    */
   public void clearItems(int start, int count) {
      if (this.isEnabled()) {
         this.invalidateLinesFrom(start);
         count = this.clampRemoveCount(start, count);

         for(int i = 0; i < count; ++i) {
            this.itemSizes.remove(start + i);
         }

         this.rebuildLines();
      }
   }

   /**
    * Removes the sizes and shifts later ones down by count.
    */
   public void removeItems(int start, int count) {
      if (this.isEnabled()) {
         this.invalidateLinesFrom(start);
         count = this.clampRemoveCount(start, count);

         int i;
         for(i = 0; i < count; ++i) {
            this.itemSizes.remove(start + i);
         }

         // The bound adds count back because size() has already dropped by count, so it covers the
         // old positions when keys ran from 0 without gaps.
         for(i = start + count; i < this.itemSizes.size() + count; ++i) {
            android.graphics.Point size = this.itemSizes.get(i);
            this.itemSizes.remove(i);
            this.itemSizes.put(i - count, size);
         }

         this.rebuildLines();
      }
   }

   /**
    * Cuts count so the range ends at the number of stored sizes: with 5 sizes, start 3 and count 4
    * give 2.
    */
   private int clampRemoveCount(int start, int count) {
      return start + count > this.itemSizes.size() ? this.itemSizes.size() - start : count;
   }

   /**
    * maxHeight keeps the tallest height, and maxHeightIndex follows any item that matches it, so
    * ties go to the later item: heights 30, 50, 50 at items 0 to 2 give index 2.
    */
   private void addItemToLine(LineInfo line, android.graphics.Point size, int index) {
      int count = line.itemCount + 1;
      line.itemCount = count;
      line.totalWidth += size.x;
      int height = size.y;
      int maxHeight = line.maxHeight;
      if (height <= maxHeight) {
         height = maxHeight;
      }

      line.maxHeight = height;
      if (size.y == line.maxHeight) {
         line.maxHeightIndex = index;
      }

   }

   /**
    * Starts at the first item no line covers, which normally has no line, so a new LineInfo is
    * added at index lines.size(). The loop runs until a position has no size; an index of -1 finds
    * none and adds nothing.
    */
   private void rebuildLines() {
      if (this.isEnabled() && !this.frozen) {
         int index = this.firstUnmeasuredIndex();
         android.graphics.Point size = this.itemSizes.get(index, null);
         int lineIndex = this.lines.size();
         LineInfo line = this.getLineForItem(index);
         if (line == null) {
            line = new LineInfo();
         } else {
            lineIndex = this.getLineIndex(index);
         }

         int width = line.totalWidth;
         int count = 0;

         for(; size != null; size = this.itemSizes.get(index, null)) {
            width += size.x;
            ++count;
            // close the current line when the item exceeds its width or item limit
            if (width > this.maxLineWidth || (this.maxItemsPerLine > 0 && count > this.maxItemsPerLine)) {
               this.lines.put(lineIndex, line);
               line = new LineInfo();
               ++lineIndex;
               width = size.x;
               count = 1;
            }

            this.addItemToLine(line, size, index);
            ++index;
         }

         // The last, partly filled line is stored too; invalidateLinesFrom drops it when an item
         // past it changes, so it can be refilled.
         if (line.itemCount > 0) {
            this.lines.append(lineIndex, line);
         }

      }
   }

   /**
    * Counts the items covered by lines, returning -1 when that reaches the number of stored sizes,
    * meaning nothing is left to lay out.
    */
   private int firstUnmeasuredIndex() {
      int measured = 0;

      int i;
      for(i = 0; i < this.lines.size(); ++i) {
         measured += this.lines.get(i).itemCount;
      }

      if (measured >= this.itemSizes.size()) {
         measured = -1;
      }

      return measured;
   }

   public void freeze() {
      this.frozen = true;
   }

   /**
    * Rebuilds every line from item 0, catching up on changes made while frozen.
    */
   public void thaw() {
      this.frozen = false;
      this.lines.clear();
      this.rebuildLines();
   }

   public boolean isEnabled() {
      return this.maxLineWidth > 0;
   }

   /**
    * Drops the line holding item and every later line. For an item past the last line, only the
    * last line is dropped, so the rebuild refills it together with the new item.
    */
   private void invalidateLinesFrom(int item) {
      if (!this.frozen) {
         int lineIndex = this.getLineIndex(item);

         LineInfo line = this.lines.get(lineIndex, null);
         if (line == null && this.lines.size() > 0) {
            SparseArray allLines = this.lines;
            allLines.remove(allLines.size() - 1);
         }

         while(line != null) {
            this.lines.remove(lineIndex);
            ++lineIndex;
            line = this.lines.get(lineIndex, null);
         }

      }
   }

   /**
    * Copies from the end downward so no size is overwritten before it moves. For example, sizes at
    * 0 to 4 with position 2 and count 2 move 4→6, 3→5, 2→4, then positions 2 and 3 are cleared.
    */
   private void shiftItems(int position, int count) {
      int i;
      for(i = this.itemSizes.size() - 1; i >= position; --i) {
         this.itemSizes.put(i + count, this.itemSizes.get(i));
      }

      for(i = position; i < position + count; ++i) {
         this.itemSizes.remove(i);
      }

   }
}
