/*
 * Used by AssetCatalog.getImage to choose thumbPath, imagePath or maskPath.
 */
package com.selverel.asset;

/** which of a hair style's image files to load */
public enum AssetKind {
	thumb, alpha, front
}
