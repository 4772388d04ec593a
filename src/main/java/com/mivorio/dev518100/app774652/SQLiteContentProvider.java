/*
 * Abstract ContentProvider base whose only state is a per-thread Boolean, null on each thread
 * until set.
 */
package com.mivorio.dev518100.app774652;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {

	private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();

}
