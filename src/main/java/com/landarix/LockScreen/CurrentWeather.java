package com.landarix.LockScreen;

import java.util.HashMap;

// Class for holding current weather information.
public class CurrentWeather {

  // Gives the contextual weather condition. e.g. "Mostly Sunny", "Cloudy" etc.
  private String condition = "CLOUDY";

  // Current temperature in Celsius.
  private int temperatureC = 0;

  // Flag that states whether this weather sample was taken during daytime or night time.
  private boolean isDaytime = true;

  // City and region name.
  private String areaName = null;
  private String region = null;

  // Map the weather condition strings to Goto weather resources. If you specify a weather resource
  // YOU must make sure that the specified icon matches the weather condition.
  private HashMap<String, Integer> conditionToIconIDMapDay = new HashMap<String, Integer>();
  
  /**
   * Keys are upper case and lookups upper-case the condition, so matching ignores case. Only these
   * exact phrases resolve, and the same icons are used day and night.
   */
  public CurrentWeather() {
    conditionToIconIDMapDay.put("SUNNY", R.drawable.weather_sunny);
    conditionToIconIDMapDay.put("CLEAR", R.drawable.weather_sunny);
    conditionToIconIDMapDay.put("MOSTLY SUNNY", R.drawable.weather_sunny);
    conditionToIconIDMapDay.put("PARTLY SUNNY", R.drawable.weather_sunny_intervals);
    conditionToIconIDMapDay.put("MOSTLY CLOUDY", R.drawable.weather_sunny_intervals);
    conditionToIconIDMapDay.put("PARTLY CLOUDY", R.drawable.weather_sunny_intervals);
    conditionToIconIDMapDay.put("OVERCAST", R.drawable.weather_sunny_intervals);
    conditionToIconIDMapDay.put("CLOUDY", R.drawable.weather_white_cloud);
    conditionToIconIDMapDay.put("MIST", R.drawable.weather_mist);
    conditionToIconIDMapDay.put("FOG", R.drawable.weather_fog);
    conditionToIconIDMapDay.put("SMOKE", R.drawable.weather_fog);
    conditionToIconIDMapDay.put("DUST", R.drawable.weather_fog);
    conditionToIconIDMapDay.put("HAZE", R.drawable.weather_fog);
    conditionToIconIDMapDay.put("LIGHT RAIN", R.drawable.weather_light_rain_showers);
    conditionToIconIDMapDay.put("SCATTERED SHOWERS", R.drawable.weather_light_rain_showers);
    conditionToIconIDMapDay.put("CHANCE OF RAIN", R.drawable.weather_light_rain_showers);
    conditionToIconIDMapDay.put("SHOWERS", R.drawable.weather_heavy_rain_showers);
    conditionToIconIDMapDay.put("RAIN AND SNOW", R.drawable.weather_heavy_snow_showers);
    conditionToIconIDMapDay.put("SLEET", R.drawable.weather_sleet_showers);
    conditionToIconIDMapDay.put("FREEZING DRIZZLE", R.drawable.weather_sleet_showers);
    conditionToIconIDMapDay.put("ICY", R.drawable.weather_sleet_showers);
    conditionToIconIDMapDay.put("SNOW SHOWERS", R.drawable.weather_sleet_showers);
    conditionToIconIDMapDay.put("SCATTERED THUNDERSTORMS", R.drawable.weather_thundery_showers);
    conditionToIconIDMapDay.put("RAIN", R.drawable.weather_cloudy_with_heavy_rain);
    conditionToIconIDMapDay.put("CHANCE OF SNOW", R.drawable.weather_cloudy_with_light_snow);
    conditionToIconIDMapDay.put("FLURRIES", R.drawable.weather_cloudy_with_light_snow);
    conditionToIconIDMapDay.put("LIGHT SNOW", R.drawable.weather_cloudy_with_light_snow);
    conditionToIconIDMapDay.put("SNOW", R.drawable.weather_cloudy_with_heavy_snow);
    conditionToIconIDMapDay.put("STORM", R.drawable.weather_thunderstorms);
    conditionToIconIDMapDay.put("CHANCE OF STORM", R.drawable.weather_thunderstorms);
    conditionToIconIDMapDay.put("THUNDERSTORM", R.drawable.weather_thunderstorms);
    conditionToIconIDMapDay.put("CHANCE OF TSTORM", R.drawable.weather_thunderstorms);
  }
  
  // Getters and setters for the Weather items.
  public String getCondition() { return condition; }
  public void setCondition(String condition) { this.condition = condition; }
  public int getTemperatureC() { return temperatureC; }
  public void setTemperatureC(int temperature) { this.temperatureC = temperature; }
  /**
   * The cast truncates toward zero. For example, 20 C gives 68.0, so 68; 21 C gives 69.8, so 69;
   * -1 C gives 30.2, so 30.
   */
  public int getTemperatureF() { return (int)(this.temperatureC * 1.8F + 32); }
  public String getAreaName() { return areaName; }
  public void setAreaName(String areaName) { this.areaName = areaName; }
  public String getRegionName() {  return region; }
  public void setRegionName(String region) { this.region = region; }
  /**
   * isDaytime is not consulted when choosing the icon.
   */
  public boolean isDaytime() { return isDaytime; }
  public void setDaytime(boolean isDayTime) { this.isDaytime = isDayTime; }

  // Returns the resource for the weather icon to use depending on the current weather conditions.
  public int getIconResourceId() {
    // This overwrites the stored condition, so getCondition() returns "CLOUDY" afterwards for any
    // unmapped or null condition.
    if (condition == null || conditionToIconIDMapDay.get(condition.toUpperCase()) == null) {
      condition = "CLOUDY";  // Handle all other weather conditions as CLOUDY.
    }
    // "CLOUDY" must stay a key in the map. Otherwise unboxing a null Integer here throws.
    return conditionToIconIDMapDay.get(condition.toUpperCase());
  }
}
