/*
 * A FileProvider subclass that adds no code, so all of its behaviour is inherited.
 */
package com.lornevik.autotime.timestampcamera.stamp.photostamp.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
