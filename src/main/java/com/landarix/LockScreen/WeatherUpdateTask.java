/*
 * Background job that fetches weather XML for the device's GPS position, parses the current
 * conditions into a shared CurrentWeather, then saves them and schedules the next run on the UI
 * thread. doInBackground builds the request from Location.getGPS and streams the response through
 * a SAX parser driven by WebWeatherHandler. The handler creates a fresh CurrentWeather at document
 * start and fills in the condition and Celsius temperature only inside current_conditions.
 * onPostExecute stores the result only if a condition was parsed, sets an RTC_WAKEUP alarm for
 * WeatherUpdateAlarmReceiver when weather is enabled, clears the service's updating flag and stops
 * the service.
 */
package com.landarix.LockScreen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherUpdateTask extends AsyncTask<WeatherUpdateService, Void, Void> {

    /**
     * Taken from the task parameter in doInBackground and used in onPostExecute for preferences,
     * the alarm and stopSelf. It is cleared at the end.
     */
    private WeatherUpdateService service;
    /**
     * Static so the static nested handler can write to it. It is replaced at each document start
     * and set to null after a stored update or a failure.
     */
    protected static CurrentWeather currentWeather;

    @Override
    protected Void doInBackground(WeatherUpdateService... params) {
        service = params[0];

        String apiUrl = "http://www.google.com/ig/api?weather=,,,";

        try {
            // Get our location
            double[] gps = Location.getGPS(service);
            // With no GPS fix nothing is fetched, but onPostExecute still reschedules the next run
            // and stops the service.
            if (gps != null) {
                // Coordinates go into the request as integer millionths of a degree. For example,
                // latitude 51.5 gives 51.5 * 1E6 = 51500000, and the cast drops any remaining
                // fraction toward zero.
                int lat = (int) (gps[0] * 1E6);
                int lon = (int) (gps[1] * 1E6);

                apiUrl += String.valueOf(lat) + "," + String.valueOf(lon);

                URL url = new URL(apiUrl);
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();

                // Never resolve external entities from the downloaded document
                xr.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        // An empty source makes every external entity reference resolve to no
                        // content.
                        return new InputSource(new StringReader(""));
                    }
                });

                // Parse the xml from google
                WebWeatherHandler wh = new WebWeatherHandler();
                xr.setContentHandler(wh);
                InputStream in = url.openStream();
                // The stream is closed in finally even when parsing throws, and the exception
                // still reaches the outer catch.
                try {
                    xr.parse(new InputSource(in));
                } finally {
                    in.close();
                }
            }
        } catch (Exception ex) {
            // A failed fetch or parse leaves no half-read weather to be saved as an update.
            currentWeather = null;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Put weather summary to memory
        if (currentWeather != null) {
            // A missing or empty condition is no update.
            if(!TextUtils.isEmpty(currentWeather.getCondition()))
            {
                // lastUpdateTime is set in memory even when service is null, and it is saved as
                // the Date.toString text.
                WeatherUpdateService.lastUpdateTime = new Date();
                
                if(service != null)
                {
                   String dateString = WeatherUpdateService.lastUpdateTime.toString();
                   
                   SharedPreferences settings = service.getSharedPreferences("com.landarix.LockScreen_preferences",
                           Context.MODE_PRIVATE);
                   SharedPreferences.Editor editor = settings.edit();
                   editor.putString("WeatherLastUpdateTime", dateString);
                   editor.putString("WeatherConditionDescription", currentWeather.getCondition());
                   editor.putInt("WeatherC", currentWeather.getTemperatureC());
                   editor.putString("WeatherArea", currentWeather.getAreaName());
                   editor.putString("WeatherRegion", currentWeather.getRegionName());
                   editor.commit();
                }

                // Cleared after storing, so a later run with no GPS fix cannot store the same
                // reading a second time.
                currentWeather = null;
            }
        }

        // Register next update
        if (service != null) {

            SharedPreferences settings = service.getSharedPreferences("com.landarix.LockScreen_preferences",
                    Context.MODE_PRIVATE);
            // Weather updates count as enabled when the preference has never been set.
            boolean enableWeather = settings.getBoolean("enableWeatherPref", true);

            if (enableWeather) {
                final Intent intent = new Intent(service, WeatherUpdateAlarmReceiver.class);
                // The same intent and request code 0 give the same PendingIntent on every run, so
                // set replaces any pending alarm for it instead of adding another.
                final PendingIntent pendingIntent = PendingIntent.getBroadcast(service, 0, intent,
                        0);
                final AlarmManager alarmManager = (AlarmManager) service
                        .getSystemService(Context.ALARM_SERVICE);

                // Set the alarm to start at desired time
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                        + GotoService.weatherUpdateInterval, pendingIntent);
            }

        }

        super.onPostExecute(result);
        
        // The flag is cleared only after the next alarm has been registered.
        WeatherUpdateService.isUpdating = false;
        
        // Stop the service
        service.stopSelf();
        service = null;
    }

    private static class WebWeatherHandler extends DefaultHandler {

        boolean isInCurrentConditions = false;

        @Override
        public void startDocument() throws SAXException {
            // Each parse starts from a new empty object, so any field missing from the response
            // stays unset.
            currentWeather = new CurrentWeather();

            super.startDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            // The flag means only condition and temp_c elements inside current_conditions are
            // read; elements with those names anywhere else are ignored.
            if (localName.equals("current_conditions")) {
                isInCurrentConditions = true;
            }

            if (isInCurrentConditions) {
                if (localName.equals("condition")) {
                    // getValue returns null when the data attribute is absent, and onPostExecute
                    // treats a null condition the same as an empty one.
                    String weatherCondition = attributes.getValue("data");
                    currentWeather.setCondition(weatherCondition);
                } else if (localName.equals("temp_c")) {
                    String tempCString = attributes.getValue("data");
                    // A non-numeric value throws here, and the catch in doInBackground drops the
                    // whole result.
                    currentWeather.setTemperatureC(Integer.parseInt(tempCString));
                }
            }

            super.startElement(uri, localName, qName, attributes);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {

            super.characters(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (localName.equals("current_conditions")) {
                isInCurrentConditions = false;
            }

            super.endElement(uri, localName, qName);
        }

    }
}
