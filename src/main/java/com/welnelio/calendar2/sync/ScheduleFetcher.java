/*
 * Holds an ItineraryWebService created at construction and forwards fetchResponse(id) to its
 * getItinerary method, letting an IOException reach the caller. The Context argument is not
 * stored.
 */
package com.welnelio.calendar2.sync;

import android.content.Context;

import com.welnelio.calendar2.model.ItineraryDetail;
import com.welnelio.calendar2.schedule.soap.ItineraryWebService;

import java.io.IOException;

public class ScheduleFetcher {

	private ItineraryWebService handler;

	public ScheduleFetcher(Context context) {
		handler = new ItineraryWebService();
	}

	public ItineraryDetail fetchResponse(String id) throws IOException {
		return handler.getItinerary(id);
	}
}
