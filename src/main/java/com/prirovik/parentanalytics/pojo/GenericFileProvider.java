/*
 * Subclasses the AndroidX FileProvider, adding no behaviour of its own.
 */
package com.prirovik.parentanalytics.pojo;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
