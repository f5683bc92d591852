package com.sytatia.General;

import androidx.core.content.FileProvider;

/**
 * The FileProvider of the authority com.sytatia.handysel.file_paths (OrderLine.displayImageInGallery).
 * A manifest entry takes a class once, so each authority the code uses has a FileProvider class of its own.
 */
public class GalleryFileProvider extends FileProvider {
}
