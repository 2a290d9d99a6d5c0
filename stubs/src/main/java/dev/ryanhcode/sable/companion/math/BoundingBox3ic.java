package dev.ryanhcode.sable.companion.math;

/** Stand-in of Sable's read-only integer box; bounds are inclusive, so a one-block box is 1 wide. */
public interface BoundingBox3ic {
    int minX();
    int minY();
    int minZ();
    int maxX();
    int maxY();
    int maxZ();

    default int width() { return maxX() - minX() + 1; }
    default int height() { return maxY() - minY() + 1; }
    default int length() { return maxZ() - minZ() + 1; }
}
