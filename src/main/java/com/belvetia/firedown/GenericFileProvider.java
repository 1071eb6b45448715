package com.belvetia.firedown;

import androidx.core.content.FileProvider;

/** The app's FileProvider, declared in the manifest as "<package>.fileprovider". */
public class GenericFileProvider extends FileProvider {
}
