/*
 * Holds the game's server list: BaseModel's fields plus entries pairing a service name with its
 * regions, kept as one comma-separated string.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * The game's servers: each big service with its comma-separated regions.
 */
public class GameServiceModel extends BaseModel {
	private ArrayList<GameServiceMasterModel> data;

	public ArrayList<GameServiceMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<GameServiceMasterModel> data) {
		this.data = data;
	}

	public static class GameServiceMasterModel {
		private String service;
		/**
		 * Kept unsplit: for "a,b" a caller splitting on commas gets two regions, and nothing here
		 * does the split.
		 */
		private String region;

		public String getService() {
			return service;
		}

		public void setService(String service) {
			this.service = service;
		}

		public String getRegion() {
			return region;
		}

		public void setRegion(String region) {
			this.region = region;
		}
	}
}
