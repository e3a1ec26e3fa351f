/*
 * Holds the measures of one line built by LineCache: its item count, summed width, tallest height
 * and the index of the item with that height, compared and hashed by all four values.
 */
package app.layout.line;

public class LineInfo {

   /**
    * A shared instance holding the default values.
    */
   public static final LineInfo EMPTY = new LineInfo();
   public int itemCount = 0;
   public int totalWidth = 0;
   public int maxHeight = 0;
   /**
    * Stays -1 until an item is added to the line.
    */
   public int maxHeightIndex = -1;

   @Override
   public LineInfo clone() {
      LineInfo copy = new LineInfo();
      copy.itemCount = this.itemCount;
      copy.totalWidth = this.totalWidth;
      copy.maxHeight = this.maxHeight;
      copy.maxHeightIndex = this.maxHeightIndex;
      return copy;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && this.getClass() == other.getClass()) {
         LineInfo that = (LineInfo)other;
         boolean result = true;
         if (this.itemCount != that.itemCount) {
            return false;
         } else if (this.totalWidth != that.totalWidth) {
            return false;
         } else if (this.maxHeight != that.maxHeight) {
            return false;
         } else {
            return this.maxHeightIndex == that.maxHeightIndex ? result : false;
         }
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Combines the four fields in order with the multiplier 31, so lines that are equal under
      // equals hash the same.
      return ((this.itemCount * 31 + this.totalWidth) * 31 + this.maxHeight) * 31 + this.maxHeightIndex;
   }

   @Override
   public String toString() {
      return "Line{itemCount=" + this.itemCount + ", totalWidth=" + this.totalWidth + ", maxHeight=" + this.maxHeight + ", maxHeightIndex=" + this.maxHeightIndex + '}';
   }
}
