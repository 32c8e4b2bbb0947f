package com.lanraren.advertising.ui;

import com.lanraren.advertising.data.FATAdDefinition;

/**
 * Listener notified by an advertising container.
 */
public interface AdContainerListener
{
	/**
	 * Receives the definition of the ad that is ready; the internal container calls it when its
	 * house ad is tapped.
	 */
	void onAdReady(final FATAdDefinition fatAdDefinition);

	void onAdFailed();
}
