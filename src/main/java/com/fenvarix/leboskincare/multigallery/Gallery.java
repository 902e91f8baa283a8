package com.fenvarix.leboskincare.multigallery;

/**
 * The pictures of one gallery (extras module_id, id, galName) in a grid that opens
 * GalleryDescription: NewChildGallery's own screen.
 */
public class Gallery extends NewChildGallery {
}
