/*
 * Update file provider type, inheriting all behaviour from SecureFileProvider.
 */
package com.elvotro.secure;

import unnamed.SecureFileProvider;

public final class UpdateFileProvider extends SecureFileProvider {

}
