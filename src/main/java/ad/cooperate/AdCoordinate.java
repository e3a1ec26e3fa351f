/*
 * Rectangle given by its four edges, with an overlap test the coordinator uses to decide whether
 * the corner item collides with the current ad.
 */
package ad.cooperate;

public class AdCoordinate {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public AdCoordinate(int left, int top, int right, int bottom) {
        this.left   = left;
        this.top    = top;
        this.right  = right;
        this.bottom = bottom;
    }


    /**
     * 判断和另一区域是否重叠
     */
    public boolean overlaps(AdCoordinate rect) {
        // Edges are inclusive: [0,0,10,10] and [10,10,20,20] share only a corner and still count
        // as overlapping; a null rectangle never overlaps.
        return rect == null ? false
                : this.left <= rect.right && this.top <= rect.bottom
                && this.right >= rect.left && this.bottom >= rect.top;
    }

    @Override
    public String toString() {
        return "[left]: " + left
                + ", [top]: " + top
                + ", [right]: " + right
                + ", [bottom]: " + bottom;
    }
}
