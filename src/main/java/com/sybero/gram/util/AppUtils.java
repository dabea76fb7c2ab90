package com.sybero.gram.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.sybero.gram.artwork.Artwork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {
               
 /**
  * 
  * @param resource
  * @param dp
  * @return given dp value converted into pixels for the device's display
  */
 public static int dpToPx(Resources resource, float dp){		
  // The cast truncates rather than rounds: 10dp at density 1.5 gives 15px, but 1dp at density 1.5
  // gives 1px.
  return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resource.getDisplayMetrics());
 }
 
 /**
  * 
  * @param path
  * @return loads typeface from a given path's and if path is null loads default
  * 
  */
 public static Typeface loadTypeface(Context context,String path, boolean isAssetPath)
 {
  // A null path ends in Typeface.DEFAULT on the file branch, because the exception from new
  // File(null) is caught in loadFileTypeface.
  return isAssetPath ? loadAssetTypeface(path,context) : loadFileTypeface(path);
 }
 
 /**
  * 
  * @param fileName
  * @return loads asset file and creates typeface from it and if file not found loads default
  */
 public static Typeface loadAssetTypeface(String fileName, Context context){		
  // Starts as the default so any failure inside the try still returns a usable typeface.
  Typeface typeface = Typeface.DEFAULT;
  try{
   typeface = Typeface.createFromAsset(context.getAssets(), fileName);
  }catch(Exception exception)
  {
   
   exception.printStackTrace();
  }
  return typeface;
 }
 
 /**
  * 
  * @param fileName
  * @return loads font file from the given path on the device and if file not found loads default
  */
 private static Typeface loadFileTypeface(String fileName)
 {
  Typeface typeface  = Typeface.DEFAULT;
  try{
  File file = new File(fileName);
  // A missing file is not an error here; it silently keeps the default typeface.
  if(file.exists()){
   typeface = Typeface.createFromFile(file);
  }
  }catch(Exception exception)
  {
   
   exception.printStackTrace();
  }
  return typeface;
 }
 
 /**
  * 
  * @param baseLocation
  * @param prefix
  * @param context
  * @return  given a path and prefix to filter method finds its subfiles then query them if any of them starts with query string then return them and if folder is empty nothing is added to list a list containing path with matched files or empty
  */
 public static ArrayList<String> listAssetFiles(String baseLocation, String prefix, Context context)
 {
  ArrayList<String> assetFiles = new ArrayList<String>();   
  try {
   // Entries are names relative to baseLocation, so each match is rebuilt as "baseLocation/name".
   // An empty prefix matches every entry.
   for (String file : context.getAssets().list(baseLocation)) {
    if(file.startsWith(prefix))
    assetFiles.add(baseLocation.concat("/").concat(file));
   }
  } catch (final IOException exception) {  
   exception.printStackTrace();
  }
  // Sorted so callers get a stable order. An IOException leaves the list empty, never null.
  Collections.sort(assetFiles);
   return assetFiles;  
 }
 
 /**
  * 
  * @param directoryName
  * @return gets or creates the directory with the given name inside the
  *         public pictures directory
  * @throws Exception
  */
 private static File getPicturesDirectory(String directoryName) throws Exception {
  String state = Environment.getExternalStorageState();
  if (!Environment.MEDIA_MOUNTED.equals(state)) {
   throw new Exception(
     "External storage is not mounted READ/WRITE.");
  }
  File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), directoryName);
  // mkdirs returns false when the directory already exists, so the exists check is needed to fail
  // only when it truly could not be created.
  if (!file.mkdirs() && !file.exists()) {
   throw new Exception("failed to create directory ExpressGram");
  }
  return file;
 }

 /**
  * 
  * @param bitmap
  * @param fileName
  * @return saves provided bitmap to external storage pictures folder at generated file with provided name location
  * @throws Exception
  */
 public static String saveBitmapAsPng(Bitmap bitmap, String fileName)
   throws Exception {
  File file = getPicturesDirectory("ExpressGram");
  file = new File(file, fileName);
  // Opened with append false, so an existing file with the same name is overwritten.
  FileOutputStream fileOutput = new FileOutputStream(file, false);
  try {
   // PNG is lossless, so the quality value of 100 has no effect on the output.
   bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutput);
   fileOutput.flush();
  } finally {
   fileOutput.close();
  }
  // The bitmap is recycled here; callers must not draw or reuse it after this returns.
  bitmap.recycle();
  return file.getPath();
 }

 /**
  * 
  * @param bitmap
  * @param context
  * @param fileName
  * @return saves provided image as jpg format at provided location and register it to media store in gallery then
  * return the inserted content uri
  * 
  * @throws Exception
  */
 public static Uri saveBitmapToGallery(Bitmap bitmap, Context context, String fileName) throws Exception
 {
  // Android 10 and later refuse a row that names its file (_data below).
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return saveBitmapToMediaStore(bitmap, context, fileName);
  File file = getPicturesDirectory("ExpressGram");
  // ".jpg" is always appended, so fileName should be given without an extension.
  file = new File(file, fileName + ".jpg");
  FileOutputStream fileOutput = new FileOutputStream(file);
  try {
   bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutput);
   fileOutput.flush();
  } finally {
   fileOutput.close();
  }
  // The caller's bitmap is recycled, the same as in saveBitmapAsPng.
  bitmap.recycle();
  String path = file.getPath();
  long time = System.currentTimeMillis();
  ContentValues values = new ContentValues();
  values.put(Images.ImageColumns.TITLE, "");
  values.put(Images.ImageColumns.DISPLAY_NAME, "");
  values.put(Images.ImageColumns.DESCRIPTION, "");
  // DATE_ADDED and DATE_MODIFIED are in seconds, DATE_TAKEN in milliseconds.
  values.put(Images.ImageColumns.DATE_ADDED, time / 1000);
  values.put(Images.ImageColumns.DATE_TAKEN, time);
  values.put(Images.ImageColumns.DATE_MODIFIED, time / 1000);
  values.put(Images.ImageColumns.MIME_TYPE, "image/jpeg");
  values.put(Images.ImageColumns.ORIENTATION, 0);
  File savedFile = new File(path);
  File parent = savedFile.getParentFile();
  String parentPath = parent.toString().toLowerCase();
  String name = parent.getName().toLowerCase();
  // The bucket id is the hash of the lowercased parent path, so every file saved in the same
  // folder gets the same bucket.
  values.put(Images.ImageColumns.BUCKET_ID, parentPath.hashCode());
  values.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
  // Read only after the stream is closed, so the size is that of the complete file.
  values.put("_size", savedFile.length());
  values.put(Images.ImageColumns.DATA, path);
  // The row points at the file through the DATA column; the returned uri may be null if the insert
  // fails.
  return context.getContentResolver().insert(
    Images.Media.EXTERNAL_CONTENT_URI, values);
 }

 /**
  * The same save for Android 10 and later: the row names its folder and file name, the media store
  * picks the file's path, and the JPEG is written there.
  */
 private static Uri saveBitmapToMediaStore(Bitmap bitmap, Context context, String fileName) throws Exception
 {
  ContentValues values = new ContentValues();
  values.put(Images.ImageColumns.DISPLAY_NAME, fileName + ".jpg");
  values.put(Images.ImageColumns.MIME_TYPE, "image/jpeg");
  values.put(Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/ExpressGram");
  Uri uri = context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
  Cursor cursor = context.getContentResolver().query(uri, new String[] { Images.ImageColumns.DATA }, null, null, null);
  cursor.moveToFirst();
  File file = new File(cursor.getString(0));
  cursor.close();
  file.getParentFile().mkdirs();
  FileOutputStream fileOutput = new FileOutputStream(file);
  try {
   bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutput);
  } finally {
   fileOutput.close();
  }
  bitmap.recycle();
  return uri;
 }

 /**
  * 
  * @param fileName
  * @param context
  * @return method returns contents of given asset, or empty string on failure
  */
 public static String readAssetAsString(String fileName, Context context) {
  AssetManager assetManager = context.getResources().getAssets();
  try {
   InputStream stream = assetManager.open(fileName);
   if (stream != null) {
    // The buffer is sized from available(), and the bytes are decoded with the platform default
    // charset.
    int size = stream.available();
    byte[] buffer = new byte[size];
    stream.read(buffer);
    stream.close();
    return new String(buffer);
   }
  } catch (IOException exception) {
   exception.printStackTrace();
  }
  // Reached on IOException; callers see an empty string rather than an exception.
  return "";
 }

 /**
  * 
  * @return method returns device name as capitalized manufacturer plus model, or capitalized model if it already starts with the manufacturer
  */
 public static String getDeviceModel() {
  String manufacturer = Build.MANUFACTURER;
  String model = Build.MODEL;
  // The comparison is case sensitive: manufacturer "abc" with model "abc X1" gives "Abc X1", while
  // model "ABC X1" gives "Abc ABC X1".
  if (model.startsWith(manufacturer)) {
   return capitalize(model);
  } else {
   return capitalize(manufacturer) + " " + model;
  }
 }

 /**
  * 
  * @param deviceModel
  * @return retuns capitalized word
  */
 private static String capitalize(String deviceModel) {
  if (deviceModel == null || deviceModel.length() == 0) {
   return "";
  }
  // Only the first character changes; "abc x1" becomes "Abc x1".
  char first = deviceModel.charAt(0);
  if (Character.isUpperCase(first)) {
   return deviceModel;
  } else {
   return Character.toUpperCase(first) + deviceModel.substring(1);
  }
 }

 /**
  * 
  * @param context
  * @return method returns string containing device details
  */
 public static String getDeviceInfo(Context context) {
  StringBuffer stringBuffer = new StringBuffer();
  try {
   PackageInfo info = context.getPackageManager().getPackageInfo(
     context.getPackageName(), 0);
   stringBuffer.append("APP VERSION {" + info.versionName + "}");
   stringBuffer.append("\nAPP CODE {" + info.versionCode + "}");
  } catch (PackageManager.NameNotFoundException exception) {
   // If the package lookup fails the version lines are skipped and the result starts with a
   // newline.
   exception.printStackTrace();
  }
  stringBuffer.append("\nDEVICE {" + AppUtils.getDeviceModel() + "}")
    .append("\nVERSION.RELEASE {" + Build.VERSION.RELEASE + "}")
    .append("\nVERSION.INCREMENTAL {" + Build.VERSION.INCREMENTAL + "}")
    .append("\nVERSION.SDK {" + Build.VERSION.SDK + "}")
    .append("\nBOARD {" + Build.BOARD + "}")
    .append("\nBRAND {" + Build.BRAND + "}");
  return stringBuffer.toString();
 }

 /**
  * 
  * @param artworkType
  * @return creates a placeholder local artwork of the given type, or null if it could not be created
  */
 public static Artwork createArtwork(int artworkType) {
  
   // Builds a placeholder that carries only the type; every other field is a fixed value. Any
   // failure returns null, so callers must check for null.
   Artwork artwork = null;
   try {
    JSONObject json = new JSONObject();
    json.put("id", "none");
    json.put("packId", "local");
    json.put("title", "none");
    json.put("downloadUrl", "none");
    json.put("artworkType", artworkType);
    json.put("price", "0");
    artwork = new Artwork(json);
    artwork.setDownloadStatus(2);
   } catch (Exception e) {
    artwork = null;
   }
  return artwork;
 }

 /**
  * 
  * @param context
  * @return true if there is an active, connected network
  */
 public static boolean isNetworkConnected(Context context) {
  ConnectivityManager connectivityManager = ((ConnectivityManager) context
    .getSystemService(Context.CONNECTIVITY_SERVICE));
  NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
  // getActiveNetworkInfo returns null when there is no default network, which counts as not
  // connected.
  return (networkInfo != null && networkInfo.isConnected());
 }

 /**
  * 
  * @param context
  * @return app version code from manifest, or NA (Not Available) if it could not be read
  */
 public static String getAppVersionCode(Context context) {
  try {
   PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
   return String.valueOf(info.versionCode);
  } catch (PackageManager.NameNotFoundException exception) {
   exception.printStackTrace();
   // "NA" is returned as text, so callers cannot read the result as a number without checking.
   return "NA";
  }
 }
 
 public static String getAndroidId(Context context)
 {
  return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
 }
 
 public static void showToast(Context context, int stringId)
 {
  // Unlike the String overload, this one has no null guard for context.
  Toast.makeText(context,stringId,Toast.LENGTH_SHORT).show();
 }
 
 public static void showToast(Context context, String message)
 {
  // Quietly does nothing when either argument is null, e.g. after the fragment has detached.
  if(message == null || context == null) return;
  Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
 }
 
 /**
  * Checks run cheapest first: build tags, then a known file, then asking which for su. Any
  * single hit returns true.
  */
 public static boolean isRooted(){
     String buildTags = android.os.Build.TAGS;
     if (buildTags != null && buildTags.contains("test-keys")) {
         return true;
     }
     try {
         File file = new File("/system/app/Superuser.apk");
         if (file.exists()) {
             return true;
         }
     }
     catch (Exception e) {
         
     }
     return canExecute("/system/xbin/which su") || canExecute("/system/bin/which su") || canExecute("which su");
 }

 /**
  * True when the command ran and exited with status 0 (which finds su); the process is ended
  * either way.
  */
 private static boolean canExecute(String command) {
     boolean retval = false;
     Process process = null;
     try {
         process = Runtime.getRuntime().exec(command);
         retval = process.waitFor() == 0;
     }
     catch (Exception e) {

     }
     finally {
         if (process != null) process.destroy();
     }
     return retval;
 }

 public static JSONObject parseResponse(String response) throws Exception
 {
   // The response must be an object with a "status" object holding "code" and "message".
   JSONObject jsonObject = new JSONObject(response);
   JSONObject status = jsonObject.getJSONObject("status");
   // For 401 the message is prefixed with "401:" so callers can tell it apart from other failures,
   // which carry only the message.
   if(status.optString("code").equals("401")) throw new Exception(status.optString("code")+":"+status.optString("message"));
   if(!status.optString("code").equals("200"))throw new Exception(status.optString("message"));
   // "data" must be present. An empty string maps to an empty object; any other value must be a
   // JSON object, otherwise getJSONObject throws.
   if(!jsonObject.getString("data").equals(""))return jsonObject.getJSONObject("data");
   return new JSONObject();
 }

 /**
  * The result reflects only the final delete of dir itself; results for the children are ignored.
  * A missing dir returns false.
  */
 public static boolean deleteRecursively(File dir){      
     if (dir.exists()) {  
    File files[] = dir.listFiles();  
    if (files == null) 
     return dir.delete();  
    for (int i = 0; i < files.length; i++) {  
       if(files[i].isDirectory()) {  
          deleteRecursively(files[i]);  
       }  
       else {  
          files[i].delete();  
       }  
    }  
   }  
    return(dir.delete());  
 }
 
 /**
  * Converts a string to title case
  * 
  */
 public static String toTitleCase(String text) {

     // Splits on single spaces. A leading space makes the first word empty, and the whole result
     // is then "". Every later word must be non-empty, because charAt(0) is read on each.
     String[] components = text.split(" ");
     StringBuilder builder = new StringBuilder();

     if (components[0].length() > 0) {

         // Only the first letter is raised and the rest are lowered: "nEW zEALAND" becomes "New
         // Zealand".
         builder.append(Character.toUpperCase(components[0].charAt(0))
                 + components[0].subSequence(1, components[0].length())
                         .toString().toLowerCase());
         for (int i = 1; i < components.length; i++) {
             builder.append(" ");
             builder.append(Character.toUpperCase(components[i].charAt(0))
                     + components[i].subSequence(1, components[i].length())
                             .toString().toLowerCase());
         }

     }

     return builder.toString();
 }

 public static void hideKeyboard(Context context) {

     if (context != null) {

         // The context must be an Activity, because it is cast below to find the focused view.
         InputMethodManager inputMethodManager = (InputMethodManager) context
                 .getSystemService(Activity.INPUT_METHOD_SERVICE);

         if (((Activity) context).getCurrentFocus() != null) {
             inputMethodManager.hideSoftInputFromWindow(((Activity) context)
                     .getCurrentFocus().getWindowToken(), 0);
         }

     }

 }
 
 public static boolean isValidEmail(String email) {
     String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
     Pattern p = Pattern.compile(emailPattern);
     Matcher m = p.matcher(email);
     return m.matches();
 }
 
 public static String getCountryName(Context context)
 {
  ArrayList<String> countryList = new ArrayList<String>();
  try {
   // Each entry is expected to be "first,second". A parse error leaves the list empty, and the
   // result is then "NA".
   JSONArray jsonArray = new JSONArray(AppUtils.readAssetAsString("countrylist.txt", context));
   for(int index = 0; index < jsonArray.length(); index++)
   {
    countryList.add(jsonArray.getString(index));
   }
  } catch (JSONException e) {
   e.printStackTrace();
  }
  TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
     String countryCode = manager.getSimCountryIso();
     // Falls back to "CA" when the SIM reports no country. Uppercasing afterwards makes the
     // override codes below compare in the same case.
     if(TextUtils.isEmpty(countryCode)) countryCode =  "CA";
     countryCode = countryCode.toUpperCase();
     String countryName = "NA";
     
     final String IMSI = manager.getSubscriberId( );
     // the first 3 digits are the mcc we want
     if(!TextUtils.isEmpty(IMSI) && IMSI.length() >= 3 )
     {
         String mcc = IMSI.substring( 0, 3);
         
         // check for uk
         if(mcc.equals("234") || mcc.equals("235"))
              countryCode = "UK";
         // check for usa
         if(mcc.equals("544") || mcc.equals("310") || mcc.equals("311"))
             countryCode = "US";
     }     
     for(String countryVal : countryList)
     {
      // Matches the second field ignoring case and returns the first field in title case, e.g.
      // "new zealand,NZ" gives "New Zealand" for "NZ".
      if(countryCode.equalsIgnoreCase(countryVal.split(",")[1]))
          {
          // return first field of the matching entry in title case
          countryName = toTitleCase(countryVal.split(",")[0]);
          return countryName;
       
          }
     }
  // Reached when no entry matches the country code.
  return countryName;    
 }
}
