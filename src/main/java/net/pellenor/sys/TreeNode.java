/*
 * Holds the display state of one tree entry (its depth, whether it is a leaf, open or last at its
 * depth, whether its children are hidden) plus an arbitrary payload; only the open and
 * hide-children flags can change after construction.
 */
package net.pellenor.sys;

import java.io.Serializable;

public class TreeNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private int depth;
    private boolean isLeaf;
    private boolean isOpen;
    /**
     * Any object may be stored, but serializing the node fails unless this payload is itself
     * serializable.
     */
    private Object nodeInfo;
    private boolean lastOnDepth;
    private boolean hideChildren;

    public TreeNode(int depth, boolean isLeaf, boolean isOpen, Object nodeInfo, boolean lastOnDepth,
            boolean hideChildren) {
        super();
        this.depth = depth;
        this.isLeaf = isLeaf;
        this.isOpen = isOpen;
        this.nodeInfo = nodeInfo;
        this.lastOnDepth = lastOnDepth;
        this.hideChildren = hideChildren;
    }

    public int getDepth() {
        return depth;
    }

    public boolean getIsLeaf() {
        return isLeaf;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public Object getNodeInfo() {
        return nodeInfo;
    }

    public boolean getLastOnDepth() {
        return lastOnDepth;
    }

    public boolean getHideChildren() {
        return hideChildren;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setHideChildren(boolean hide) {
        this.hideChildren = hide;
    }
}
