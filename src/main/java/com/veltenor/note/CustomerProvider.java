/*
 * A FileProvider subclass with no changes, declarable as its own provider.
 */
package com.veltenor.note;

import androidx.core.content.FileProvider;

public class CustomerProvider extends FileProvider {
}
