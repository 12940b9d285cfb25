/*
 * Turns city-search and hot-location responses into Location objects, and prunes search results to
 * those that match the typed keyword. filterResult edits the response's first location list in
 * place, so a later transformToList call on the same response sees the pruned list. Both
 * transformToList overloads take province from the administrative area, city from level-2 and
 * district from level-3 supplemental areas, and the GMT offset from the time zone. They differ in
 * name language and in error handling.
 */
package com.zenvivel.weather.util;

import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.gson.CitySearchResultGson;
import com.zenvivel.weather.orm.Location;

import java.util.ArrayList;
import java.util.List;

public final class LocationConverter {

    /**
     * Only the first result entry is examined; a status other than "OK" leaves the response
     * untouched.
     */
    public static void filterResult(String keyword, CitySearchResultGson citySearchResultGson) {
        if (!citySearchResultGson.getStatus().equals("OK")) {
            return;
        }
        List<CitySearchResultGson.ResultEntity.LocationsEntity> list = citySearchResultGson.getResult().get(0).getLocations();
        // Suffixes that mark a Chinese name as a whole administrative unit (province, city,
        // county, district), in Chinese and English.
        String[] encodes = new String[]{"省", "市", "县", "区", "district", "county", "city", "province"};
        // The keyword and every compared name pass through the same AppUtils.lowerAndRemvoeSpaces
        // call, so they are compared in one normalized form.
        keyword = AppUtils.lowerAndRemvoeSpaces(keyword);
        // Walks backwards so that removing index i never shifts the entries still to be visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            CitySearchResultGson.ResultEntity.LocationsEntity locationsEntity = list.get(i);
            String name = AppUtils.lowerAndRemvoeSpaces(locationsEntity.getLocalizedName());
            // First test for every entry: its normalized localized name must contain the keyword,
            // or the entry is dropped.
            if (!name.contains(keyword)) {
                list.remove(i);
                continue;
            }
            // The branch is chosen by the normalized English country name being "china"; every
            // other country goes to the else branch.
            if (AppUtils.lowerAndRemvoeSpaces(locationsEntity.getCountry().getEnglishName()).equals("china")) {
                //国内结果
                if (!name.equals(keyword)) {
                    // A partial match survives only if the name ends in one of the suffixes; e.g.
                    // keyword "chaoyang" keeps "chaoyangdistrict" but drops "chaoyangmen".
                    boolean remainLocation = false;
                    for (String encode : encodes) {
                        if (name.endsWith(encode)) {
                            remainLocation = true;
                            break;
                        }
                    }
                    if (!remainLocation) {
                        list.remove(i);
                        continue;
                    }
                }
                List<CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity>
                        supplementalAdminAreasEntities = locationsEntity.getSupplementalAdminAreas();
                if (supplementalAdminAreasEntities != null && supplementalAdminAreasEntities.size() > 0) {
                    for (CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity s : supplementalAdminAreasEntities) {
                        // Any supplemental area of level 3 or higher drops the entry; break stops
                        // the scan because index i has already been removed.
                        if (s.getLevel() >= 3) {
                            list.remove(i);
                            break;
                        }
                    }
                }
            } else {

                // Outside China a name match alone is not enough: some supplemental area name, or
                // the administrative area name, must also contain the keyword.
                boolean contained = false;

                for (CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity s : locationsEntity.getSupplementalAdminAreas()) {
                    String supplementName = s.getLocalizedName();
                    if (supplementName != null) {
                        if (AppUtils.lowerAndRemvoeSpaces(supplementName).contains(keyword)) {
                            contained = true;
                            break;
                        }
                    }
                }
                if (!contained) {
                    String adminName = locationsEntity.getAdministrativeArea().getLocalizedName();
                    if (adminName != null) {
                        if (AppUtils.lowerAndRemvoeSpaces(adminName).contains(keyword)) {
                            // continue skips the removal below because the administrative area
                            // matched, even though contained is still false here.
                            continue;
                        }
                    }
                }

                if (!contained) {
                    list.remove(i);
                }
            }
        }
    }

    /**
     * Exceptions are caught, so a failure partway through returns the entries converted before it
     * instead of throwing.
     */
    public static List<ILocation> transformToList(boolean english, CitySearchResultGson citySearchResultGson) {
        List<ILocation> locations = new ArrayList<>();
        try {
            // Reads the list that filterResult may already have pruned; each entry becomes a new
            // Location.
            for (CitySearchResultGson.ResultEntity.LocationsEntity locationsEntity : citySearchResultGson.getResult().get(0).getLocations()) {
                Location location = new Location();
                location.setCountry(locationsEntity.getCountry().getLocalizedName());
                CitySearchResultGson.ResultEntity.LocationsEntity.AdministrativeAreaEntity administrativeAreaEntity = locationsEntity.getAdministrativeArea();
                if (administrativeAreaEntity != null) {
                    location.setProvince(administrativeAreaEntity.getLocalizedName());
                }
                location.setCityKey(locationsEntity.getKey());
                for (CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity supplementalAdminAreasEntity : locationsEntity.getSupplementalAdminAreas()) {
                    // Levels other than 2 and 3 are ignored; if several areas share a level, the
                    // last one wins.
                    switch (supplementalAdminAreasEntity.getLevel()) {
                        case 2:
                            location.setCity(supplementalAdminAreasEntity.getLocalizedName());
                            break;
                        case 3:
                            location.setDistrict(supplementalAdminAreasEntity.getLocalizedName());
                            break;
                        default:
                            break;
                    }
                }
                // When english is true the English name is stored as the localized name.
                location.setLocalizedName(english ? locationsEntity.getEnglishName() : locationsEntity.getLocalizedName());
                location.setGmtOffset(locationsEntity.getTimeZone().getGmtOffset());
                locations.add(location);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locations;

    }

    /**
     * Same mapping as the overload above, but it always stores the localized name, and any
     * exception, such as from an empty result list, propagates to the caller.
     */
    public static List<ILocation> transformToList(CitySearchResultGson citySearchResultGson) {
        List<ILocation> locations = new ArrayList<>();
        for (CitySearchResultGson.ResultEntity.LocationsEntity locationsEntity : citySearchResultGson.getResult().get(0).getLocations()) {
            Location location = new Location();
            location.setCountry(locationsEntity.getCountry().getLocalizedName());
            CitySearchResultGson.ResultEntity.LocationsEntity.AdministrativeAreaEntity administrativeAreaEntity = locationsEntity.getAdministrativeArea();
            if (administrativeAreaEntity != null) {
                location.setProvince(administrativeAreaEntity.getLocalizedName());
            }
            location.setCityKey(locationsEntity.getKey());
            for (CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity supplementalAdminAreasEntity : locationsEntity.getSupplementalAdminAreas()) {
                switch (supplementalAdminAreasEntity.getLevel()) {
                    case 2:
                        location.setCity(supplementalAdminAreasEntity.getLocalizedName());
                        break;
                    case 3:
                        location.setDistrict(supplementalAdminAreasEntity.getLocalizedName());
                        break;
                    default:
                        break;
                }
            }
            location.setLocalizedName(locationsEntity.getLocalizedName());
            location.setGmtOffset(locationsEntity.getTimeZone().getGmtOffset());
            locations.add(location);
        }
        return locations;
    }

    /**
     * For city, province and country, takes the first text whose English-code test equals
     * english. So true picks the English text and false picks the other. Fields with no match
     * stay unset; the offset is set only when a time zone is present.
     */
    public static ILocation transformFromHotLocation(HotLocationResultGson.HotsListEntity entity, boolean english) {
        Location location = new Location();
        // The key is set before the text loops, so it is present even when no text in the wanted
        // language exists.
        location.setCityKey(entity.getCity_id());

        for (int i = 0; i < entity.getCity().size(); i++) {
            HotLocationResultGson.HotsListEntity.TextEntity textEntity = entity.getCity().get(i);
            if (english == AppUtils.isEnglishCode(textEntity.getLanguage())) {
                location.setCity(textEntity.getText());
                break;
            }
        }

        for (int i = 0; i < entity.getProvince().size(); i++) {
            HotLocationResultGson.HotsListEntity.TextEntity textEntity = entity.getProvince().get(i);
            if (english == AppUtils.isEnglishCode(textEntity.getLanguage())) {
                location.setProvince(textEntity.getText());
                break;
            }
        }

        for (int i = 0; i < entity.getCountry().size(); i++) {
            HotLocationResultGson.HotsListEntity.TextEntity textEntity = entity.getCountry().get(i);
            if (english == AppUtils.isEnglishCode(textEntity.getLanguage())) {
                location.setCountry(textEntity.getText());
                break;
            }
        }

        HotLocationResultGson.HotsListEntity.TimeZoneEntity timeZoneEntity = entity.getTimeZone();
        if (timeZoneEntity != null) {
            // The offset is stored as text through String.valueOf.
            location.setGmtOffset(String.valueOf(timeZoneEntity.getGmtOffset()));
        }
        return location;
    }
}
