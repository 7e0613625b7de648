// Stand-in for the ypx image picker's BaseSelectConfig (com.ypx.imagepicker.bean.selectconfig): the
// settings of a pick, as the builder collected them.
package com.ypx.imagepicker.bean.selectconfig;

import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.SelectMode;

import java.util.List;
import java.util.Set;

public class BaseSelectConfig {
    public int maxCount = 1;
    public int columnCount = 4;
    public Set<MimeType> mimeTypes = MimeType.ofImage();
    public int selectMode = SelectMode.MODE_MULTI;
    public boolean showCamera;
    /** Settings of the library's own preview and original-size screens, which this stand-in lacks. */
    public boolean preview, previewVideo, showOriginal, defaultOriginal;
    public boolean singlePickImageOrVideoType;
    public boolean videoSinglePick;
    /** Items picked before: they come back picked. */
    public List<?> lastImageList;
    /** Items that can't be picked. */
    public List<?> shieldImageList;
    /** When set, the pick is among these paths or URLs instead of the device's media. */
    public List<String> imageList;
}
