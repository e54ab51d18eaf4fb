package drag;

import support.TargetHelper;

/**
 * Something a dragged item can be dropped on (MainActivity).
 */
public interface DropTarget {
    boolean acceptDrop(TargetHelper dragItem, int x, int y);
}
