/*
 * States of the loader service; EventsLoadTask sets DATA_LOADING and DATA_LOAD_ERROR.
 */
package com.sollevik.imawt.android.tsd.service;

public enum ServiceState{
	UNKNOWN,
	DATA_LOADING, 
	DATA_LOAD_ERROR, 
	DATA_UPDATING, 
	DATA_UPDATE_ERROR, 
	DATA_UPDATED, 
	RUNNING,  
	STOPPED
}
