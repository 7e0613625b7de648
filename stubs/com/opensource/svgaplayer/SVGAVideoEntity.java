// Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer): an animation file that was
// found and read. Its frames are not decoded, as this stand-in plays nothing.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    SVGAVideoEntity() {
    }
}
