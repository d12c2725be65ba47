/*
 * Empty FileProvider subclass; all content URI behaviour comes from FileProvider.
 */
package com.school.vignanschools;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
