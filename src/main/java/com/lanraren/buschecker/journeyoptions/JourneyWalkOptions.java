/*
 * Presents a DirectionsRequestOptions as simple walking choices: speed and distance enums, a leg
 * limit, an all-accessibility flag and a set of accepted vehicle types. Each setter writes
 * straight through to the wrapped options, and the constructor reads the stored numbers back into
 * enums. The options object is held by reference, so changes made here are seen by anything else
 * holding it.
 */
package com.lanraren.buschecker.journeyoptions;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.DirectionsRequestOptions;
import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.helpers.DoubleComparator;

import java.util.ArrayList;

public class JourneyWalkOptions {
	private final DirectionsRequestOptions options;

	public enum WalkSpeed {  Slow, Normal, Fast }
	public enum WalkDistance { Short, Medium, Long}

	private WalkSpeed walkSpeed         = WalkSpeed.Normal;
	private WalkDistance walkDistance   = WalkDistance.Medium;

	private boolean allAccessibilityOptions;

	public static boolean hidesAccessibilityOptions() {
		return MyApplication.AppConfig.getProdOptionsHideAccessibilityOptions();
	}


	public JourneyWalkOptions(DirectionsRequestOptions options) {
		this.options = options;

		if(this.options == null) {
			throw new IllegalArgumentException("DirectionsRequestOptions cannot be null");
		}

		// When accessibility options are hidden, the flag stays false and the stored value is
		// neither read nor rewritten.
		if(hidesAccessibilityOptions() == false) {
			setAllAccessibility(this.options.accessibilityNoStairs);
		}

		walkSpeed = deriveWalkSpeed();
		walkDistance = deriveWalkDistance();
	}

	private WalkDistance deriveWalkDistance() {
		WalkDistance result = WalkDistance.Medium;

		double walkingDistanceKm = options.getWalkingDistanceKm();

		// Distances within 0.1 km of 0.25 map to Short and those within 0.1 km of 2.5 map to Long;
		// any other value, such as 1.2 or 1.0, is Medium.
		if(DoubleComparator.approxEquals(0.25, walkingDistanceKm, 0.1)) {
			result = WalkDistance.Short;
		} else if(DoubleComparator.approxEquals(2.5, walkingDistanceKm, 0.1)) {
			result = WalkDistance.Long;
		}
		return result;
	}


	private WalkSpeed deriveWalkSpeed() {
		WalkSpeed result = WalkSpeed.Normal;

		// Speeds matching 2 map to Slow and 6.4 to Fast; any other stored speed, not only 4.8,
		// reads as Normal.
		if(DoubleComparator.approxEquals(2, options.walkSpeed)) {
			result = WalkSpeed.Slow;
		} else if(DoubleComparator.approxEquals(6.4, options.walkSpeed)) {
			result = WalkSpeed.Fast;
		}
		return result;
	}


	public void setMaximumLegs(int legs) {
		// The stored value is one more than the legs passed in, so setMaximumLegs(2) stores 3 and
		// getMaximumLegs returns 2; -1 is returned when nothing is stored.
		options.maximumLegs = legs + 1;
	}


	public int getMaximumLegs() {
		if(options.maximumLegs == null) {
			return -1;
		}
		return options.maximumLegs - 1;
	}


	public WalkDistance getWalkDistance() {
		return walkDistance;
	}


	public WalkSpeed getWalkSpeed() {
		return walkSpeed;
	}


	public void setWalkSpeed(WalkSpeed walkSpeed) {
		this.walkSpeed = walkSpeed;

		double speed = 4.8;
		switch (walkSpeed) {
			case Slow:
				speed = 2;
				break;
			case Fast:
				speed = 6.4;
				break;
			default:
				speed = 4.8;
		}

		options.walkSpeed = speed;

		// Rewrites the distance from the current enum, so a stored 0.3 km that was read as Short
		// becomes exactly 0.25.
		setWalkDistance(getWalkDistance());	// hmmm this will reset the distance!
	}


	public void setWalkDistance(WalkDistance walkDistance) {
		this.walkDistance = walkDistance;

		double distance = 1.2;

		switch (walkDistance) {
			case Short:
				distance = 0.25;
				break;
			case Long:
				distance = 2.5;
				break;
			default:
				distance = 1.2;
		}

		options.setWalkingDistanceKm(distance);
	}


	public boolean isAllAccessibility() {
		return allAccessibilityOptions;
	}


	public void setAllAccessibility(Boolean accessibilityOptions) {
		// A null argument counts as false.
		this.allAccessibilityOptions = accessibilityOptions!=null ? accessibilityOptions.booleanValue() : false;

		options.setAllAccessibilityOptions(allAccessibilityOptions);
	}


	public boolean acceptsVehicleType(VehicleTypes vehicleType) {
		boolean result = false;

		if(options.acceptableVehicleTypes != null) {
			result = options.acceptableVehicleTypes.contains(vehicleType);
		}

		return result;
	}


	public boolean acceptsAllVehicleTypes(VehicleTypes[] vehicleTypes) {
		// Starts false, so a null list, a null array, an empty array or one holding only Unset all
		// return false; otherwise the first non-Unset type missing from the list ends the loop
		// with false.
		boolean result = false;

		if(options.acceptableVehicleTypes != null && vehicleTypes != null) {
			for(VehicleTypes vehicleType : vehicleTypes) {
				if(VehicleTypes.Unset != vehicleType) {
					result = options.acceptableVehicleTypes.contains(vehicleType);
					if(!result) {
						break;
					}
				}
			}
		}

		return result;
	}


	public void updateVehicleTypes(VehicleTypes vehicleType, VehicleTypes[] allAcceptableVehicleTypes) {
		if(VehicleTypes.Unset == vehicleType) {
			// This is the 'Any' case.

			// If every vehicle type is already accepted the list is cleared,
			// otherwise every vehicle type gets accepted.
			boolean doAdd = !(options.acceptableVehicleTypes != null && acceptsAllVehicleTypes(allAcceptableVehicleTypes));

			// A null list counts as not all accepted, so it gets filled; either way a fresh list
			// replaces it, and afterwards it is never null.
			options.acceptableVehicleTypes = new ArrayList<>();

			if(doAdd) {
				// Accept every listed vehicle type
				for (VehicleTypes allVehicleType : allAcceptableVehicleTypes) {
					if (VehicleTypes.Unset != allVehicleType) {
						options.acceptableVehicleTypes.add(allVehicleType);
					}
				}
			}

		} else {
			if(options.acceptableVehicleTypes == null) {
				options.acceptableVehicleTypes = new ArrayList<>();
			}

			// Any other type toggles: an accepted type is removed and any other type is added.
			if(options.acceptableVehicleTypes.contains(vehicleType)) {
				options.acceptableVehicleTypes.remove(vehicleType);
			} else {
				options.acceptableVehicleTypes.add(vehicleType);
			}
		}
	}
}
