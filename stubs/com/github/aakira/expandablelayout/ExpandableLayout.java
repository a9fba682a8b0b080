// Stand-in for ExpandableLayout's ExpandableLayout: a layout whose content can be opened and closed.
package com.github.aakira.expandablelayout;

public interface ExpandableLayout {
    void toggle();
}
