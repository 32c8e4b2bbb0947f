package com.lanraren.buschecker.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanraren.buschecker.datamodel.v2.VehicleTypes;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;

import org.junit.Test;

/** The settings document the app loads at start-up (base class: from the URL in remote_settings_url). */
public class RemoteSettingsTest extends ServerBackedTest {
    @Test
    public void settingsLoadFromTheServer() {
        Settings s = RemoteSettings.getInstance().getSettings2();
        String base = "http://127.0.0.1:" + PORT;
        assertEquals(base + "/api/v2", s.getApiEndpoint());
        assertEquals(base + "/api/v3", s.getV3ApiEndpoint());
        assertEquals(base + "/whatsnew", s.getWhatsNewUrl());
        assertEquals(base + "/register", s.getRegistrationUrl());
        assertFalse(s.getApiKey().isEmpty());
        assertEquals("Polygon", s.getCoverageArea().getFeatures().get(0).getGeometry().getType());
        assertTrue(s.getVehicleTypes().contains(VehicleTypes.Bus));
        assertTrue(("," + s.getAllowedStopModes() + ",").contains(",3,"));
        assertTrue(RemoteSettings.getInstance().getSettings().getRtiEnabledModes().contains(3));
        // Adverts are off unless the document switches them on; unset values read as empty.
        assertFalse(s.isAdvertsEnabled());
        assertEquals(0, s.getAdWeight("MAPVIEW_ADMOB"), 0);
        assertEquals("", s.getAdUnitID("MAPVIEW_ADMOB"));
    }
}
