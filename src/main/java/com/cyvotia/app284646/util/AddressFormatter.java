package com.cyvotia.app284646.util;

import android.location.Address;

public final class AddressFormatter {
   
 /**
  * AddressFormatter Class
  * principal use is to return a readable address format from a given address
  * blank parts of the address are skipped
  * 
  * @param address
  * @return formatted string
  */
    
    public static final String formatAddress(Address address){
        StringBuilder builder = new StringBuilder();
        
        if(!StringUtils.isBlankOrNull(address.getFeatureName())){
            builder.append(address.getFeatureName());
            builder.append(" ");
        }
        
        // Address lines run from 0 through getMaxAddressLineIndex() inclusive; an index of -1
        // means there are none.
        for(int i = 0; i <= address.getMaxAddressLineIndex(); i++){
            if(!StringUtils.isBlankOrNull(address.getAddressLine(i))){
                builder.append(address.getAddressLine(i));
                builder.append(" ");
            }
        }

        if(!StringUtils.isBlankOrNull(address.getLocality())){
            builder.append(address.getLocality());
            builder.append(" ");
        }
        if(!StringUtils.isBlankOrNull(address.getAdminArea())){
            builder.append(address.getAdminArea());
            builder.append(" ");
        }
        if(!StringUtils.isBlankOrNull(address.getCountryName())){
            builder.append(address.getCountryName());
            builder.append(" ");
        }
        
        // Drops the trailing space; an address with every part blank gives "".
        return builder.toString().trim();
    }
}
