/*
 * A single-pass GPUImage filter whose fragment shader warms each pixel, fades it and darkens it
 * toward the edges.
 */
package com.ralvivan.oileffect.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The Earlybird look: warm and faded tones with a soft vignette, all computed in the shader.
 */
public class IFEarlybirdFilter extends GPUImageFilter {

    /**
     * For each pixel, red is scaled up, blue is scaled down, and red and green are lifted a
     * little. The colour is then clamped, and each channel is used as the weight between a dark
     * and a light tone, which narrows the range. Finally the pixel is darkened by up to half as
     * its distance from the centre goes from 0.45 to 0.85.
     */
    private static final String EARLYBIRD_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     lowp vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "     color = color * vec3(1.08, 1.0, 0.84) + vec3(0.04, 0.02, 0.0);\n" +
            "     color = mix(vec3(0.12, 0.10, 0.08), vec3(0.96, 0.90, 0.78), clamp(color, 0.0, 1.0));\n" +
            "     highp float edge = distance(textureCoordinate, vec2(0.5));\n" +
            "     color *= 1.0 - 0.5 * smoothstep(0.45, 0.85, edge);\n" +
            "     gl_FragColor = vec4(color, 1.0);\n" +
            "}";

    public IFEarlybirdFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, EARLYBIRD_FRAGMENT_SHADER);
    }
}
