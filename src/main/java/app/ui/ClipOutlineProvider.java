/*
 * Supplies the outline of the container's active background: the split background when the
 * container is split, otherwise the main one.
 */
package app.ui;

import android.graphics.Outline;
import android.support.annotation.NonNull;

class ClipOutlineProvider extends ContainerBackgroundDrawable {
	public ClipOutlineProvider(ToolbarContainer animatorOutlineProvider) {
		super(animatorOutlineProvider);
	}
	
	/**
	 * If the chosen background is null, the outline is left untouched, even when the other
	 * background exists.
	 */
	@Override public void getOutline(@NonNull Outline outline) {
		if (container.isSplit) {
			if (container.splitBackground != null) {
				container.splitBackground.getOutline(outline);
			}
		} else {
			if (container.background != null) {
				container.background.getOutline(outline);
			}
		}
	}
}
