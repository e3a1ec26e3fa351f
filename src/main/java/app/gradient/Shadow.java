/*
 * Immutable value holding a paint shadow's radius, x and y offsets and int color, set once by the
 * constructor and read through getters. equals, hashCode and toString each use all four fields, so
 * shadows built from equal arguments compare equal and hash alike.
 */
package app.gradient;

/**
 * 画笔阴影参数
 */
public final class Shadow {

    private final float radius;

    private final float dx;

    private final float dy;

    private final int color;


    public Shadow(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }


    public final float getRadius() {
        return radius;
    }

    public final float getDx() {
        return dx;
    }

    public final float getDy() {
        return dy;
    }

    public final int getColor() {
        return color;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof Shadow)) {
            return false;
        }

        float radius = this.radius;
        Shadow o1 = (Shadow) other;
        // Float.compare, unlike ==, treats NaN as equal to itself and 0.0f as different from
        // -0.0f, which matches Float.hashCode in hashCode below.
        if (Float.compare(radius, o1.radius) != 0) return false;

        radius = this.dx;
        if (Float.compare(radius, o1.dx) != 0) return false;

        radius = this.dy;
        if (Float.compare(radius, o1.dy) != 0) return false;

        int color = this.color;
        return color == o1.color;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in the order radius, dx, dy, color.
        int result = Float.hashCode(this.radius);
        result = result * 31 + Float.hashCode(this.dx);
        result = result * 31 + (Float.hashCode(this.dy));
        result = result * 31 + Integer.hashCode(this.color);
        return result;
    }

    @Override
    public String toString() {
        return "Shadow(radius=" + radius + ", dx=" + dx + ", dy=" + dy + ", color=" + color + ')';
    }

}
