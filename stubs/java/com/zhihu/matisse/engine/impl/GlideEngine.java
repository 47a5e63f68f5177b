/*
 * Stand-in for Matisse, the picture picker (not served by any registry): see README.
 * It hands the choice to Android's own picker.
 */
package com.zhihu.matisse.engine.impl;

/**
 * Android's picker shows its own thumbnails, so the engine has nothing to load.
 */
public class GlideEngine {
}
