// Stand-in for the ypx image picker's ICameraExecutor (com.ypx.imagepicker.data): takes a photo or a
// video for the pick.
package com.ypx.imagepicker.data;

public interface ICameraExecutor {
    void takePhoto();

    void takeVideo();
}
