/*
 * Lets the user choose a store location on a map and saves it to the server. On each resume, until
 * the stored location has arrived once, it checks location permission and then fetches the saved
 * coordinates. If the server reports none, it takes one fix from the fused location provider
 * instead. loadMap then shows the coordinates, a reverse-geocoded address and a marker, and map
 * taps move the marker. The latitude, longitude and address fields are shared by the location
 * callbacks, map taps and the save and delete handlers, which finish the activity with a result
 * intent.
 */
package org.lanvobex.kasirpintar.toko.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.kasirpintar.R;
import org.lanvobex.kasirpintar.RetrofitClient;
import org.lanvobex.kasirpintar.ServiceRetrofit;
import org.lanvobex.kasirpintar.config.Config;
import org.lanvobex.kasirpintar.config.CustomToast;
import org.lanvobex.kasirpintar.config.DialogAkses;

import retrofit2.Call;

public class SetLokasiTokoViaMap extends FragmentActivity{
    public Geocoder geocoder;
    public CustomToast toast;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int REQ_PERMISSION_LOCATION = 200;
    public TextView latText,longText,addressText,deleteText;
    public FloatingActionButton myLocationButton;
    /**
     * Starting coordinates. They stay in use until a stored or device location replaces them, and
     * the save button sends them unchanged if neither has arrived.
     */
    public double latitude =-7.807924, longitude =112.131188;
    public String address ="";
    public SupportMapFragment mapFragment;
    public GoogleMap map;
    public List<Address> addresses;
    public RetrofitClient client;
    public Button saveButton;
    public SharedPreferences prefs;
    /**
     * Holds the most recent location callback so it can be removed before a new request or in
     * onDestroy.
     */
    private LocationCallback myLocationCallback;
    /**
     * Set once the server answers the location fetch, so later resumes, such as the one after the
     * permission prompt closes, do not ask again.
     */
    private boolean locationLoaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setlokasiviamap);

        prefs =getSharedPreferences("myloginapp", MODE_PRIVATE);
        toast = new CustomToast();
        client = new RetrofitClient(SetLokasiTokoViaMap.this,true);
        geocoder = new Geocoder(this, Locale.getDefault());
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        saveButton = findViewById(R.id.btnLokasi);
        latText = findViewById(R.id.tvLat);
        longText = findViewById(R.id.tvLong);
        addressText = findViewById(R.id.tvJalan);
        deleteText = findViewById(R.id.tvHapus);
        myLocationButton = findViewById(R.id.btnLokasiSaya);


        // Sends the current latitude and longitude with the stored token. Whatever the reply
        // status, the same "alamat", "lat" and "long" extras are returned to the caller.
        saveButton.setOnClickListener(v -> {
            Call<JsonElement> call = RetrofitClient.getClient(Config.POST_LOCATION)
                    .create(ServiceRetrofit.class)
                    .postLocation(prefs.getString("token",""),latitude,longitude);
            client.sendData(call,true);
            client.setOnResponseListener(jsonObj -> {
                try {
                    JSONObject obj = new JSONObject(jsonObj);
                    // A "success" status finishes with RESULT_OK, and any other status finishes
                    // with RESULT_CANCELED. A reply without a status throws JSONException, which
                    // is ignored, so the screen stays open.
                    if (obj.getString("status").equals("success")){
                        toast.success(SetLokasiTokoViaMap.this,"Sukses Edit Lokasi",Gravity.TOP);
                        Intent intent = new Intent();
                        intent.putExtra("alamat",address);
                        intent.putExtra("lat",latitude);
                        intent.putExtra("long",longitude);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("alamat",address);
                        intent.putExtra("lat",latitude);
                        intent.putExtra("long",longitude);
                        setResult(RESULT_CANCELED,intent);
                        finish();
                    }
                }catch (JSONException ignored){}
            });
        });

        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for updates every 10 s (3 s at the fastest) at high accuracy. The callback
                // removes itself after its first result, however, so only one fix is ever used.
                LocationRequest request = new LocationRequest();
                request.setInterval(10000);
                request.setFastestInterval(3000);
                request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // Either fine or coarse permission is enough. Without both, the tap does nothing.
                if (ContextCompat.checkSelfPermission(SetLokasiTokoViaMap.this, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                        SetLokasiTokoViaMap.this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    // Stops an earlier pending request, so repeated taps never leave several
                    // callbacks running.
                    if (myLocationCallback != null) {
                        LocationServices.getFusedLocationProviderClient(SetLokasiTokoViaMap.this)
                                .removeLocationUpdates(myLocationCallback);
                    }
                    LocationServices.getFusedLocationProviderClient(SetLokasiTokoViaMap.this)
                            .requestLocationUpdates(request, myLocationCallback = new LocationCallback() {
                                @Override
                                public void onLocationResult(LocationResult locationResult) {
                                    super.onLocationResult(locationResult);
                                    LocationServices.getFusedLocationProviderClient(SetLokasiTokoViaMap.this)
                                            .removeLocationUpdates(this);
                                    if (request != null && locationResult.getLocations().size()>0){
                                        // Takes the last location in the batch; with three
                                        // locations, index 2 is used.
                                        int index = locationResult.getLocations().size()-1;
                                        latitude = locationResult.getLocations().get(index).getLatitude();
                                        longitude = locationResult.getLocations().get(index).getLongitude();
                                        reloadMap(SetLokasiTokoViaMap.this);
                                    }
                                }
                            }, Looper.getMainLooper());
                }
            }
        });

        // Clears the stored location by sending "-" for both coordinates. Only a "success" reply
        // closes the screen, returning RESULT_OK with an empty "alamat".
        deleteText.setOnClickListener(v -> {
            Call<JsonElement> call = RetrofitClient.getClient(Config.POST_LOCATION)
                    .create(ServiceRetrofit.class)
                    .deleteLocation(prefs.getString("token",""),"-","-");
            client.sendData(call,true);
            client.setOnResponseListener(jsonObj -> {
                try {
                    JSONObject obj = new JSONObject(jsonObj);
                    if (obj.getString("status").equals("success")){
                        toast.success(SetLokasiTokoViaMap.this,"Sukses Hapus Lokasi",Gravity.TOP);
                        Intent intent = new Intent();
                        intent.putExtra("alamat","");
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }catch (JSONException ignored){}
            });
        });
    }

    /**
     * This runs from onResume until the stored location has been received once. A custom dialog
     * comes before the system prompt, and cancelling it closes the screen.
     */
    private void askPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED){
            DialogAkses dialog = new DialogAkses(SetLokasiTokoViaMap.this);
            dialog.showDialog(android.Manifest.permission.ACCESS_FINE_LOCATION);
            dialog.setOnButtonCancelListener(v -> {
                toast.warning(this, "Akses Lokasi tidak diizinkan", Gravity.TOP);
                finish();
            });
            // The system prompt's answer arrives in onRequestPermissionsResult, which calls
            // getCurrentLocation when permission is granted.
            dialog.setOnButtonOkListener(v -> ActivityCompat.requestPermissions(SetLokasiTokoViaMap.this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQ_PERMISSION_LOCATION));
        }else {
            // Permission is already held, so the stored location is fetched straight away.
            getCurrentLocation();
        }
    }

    /**
     * Loads the saved location for the stored token. The reply either fills the coordinates
     * directly or, on "nothing-data", falls back to one device fix. Either path ends in loadMap.
     */
    private void getCurrentLocation() {
        Call<JsonElement> call = RetrofitClient.getClient(Config.GET_LOCATION)
                .create(ServiceRetrofit.class)
                .getLocation(prefs.getString("token",""));
        client.sendData(call,true);
        client.setOnResponseListener(jsonObj -> {
            // Set before parsing, so a reply that fails to parse also stops further permission
            // checks on resume.
            locationLoaded = true;
            try {
                JSONObject obj = new JSONObject(jsonObj);
                if (obj.getString("status").equals("nothing-data")){
                    LocationRequest request = new LocationRequest();
                    request.setInterval(10000);
                    request.setFastestInterval(3000);
                    request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    // This rechecks permission because the reply arrives asynchronously. If
                    // neither permission is granted, no fix is requested and the map stays
                    // unloaded.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                            this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {
                        LocationServices.getFusedLocationProviderClient(SetLokasiTokoViaMap.this)
                                .requestLocationUpdates(request, myLocationCallback = new LocationCallback() {
                                    @Override
                                    public void onLocationResult(LocationResult locationResult) {
                                        super.onLocationResult(locationResult);
                                        LocationServices.getFusedLocationProviderClient(SetLokasiTokoViaMap.this)
                                                .removeLocationUpdates(this);
                                        if (request != null && locationResult.getLocations().size()>0){
                                            int index = locationResult.getLocations().size()-1;
                                            latitude = locationResult.getLocations().get(index).getLatitude();
                                            longitude = locationResult.getLocations().get(index).getLongitude();
                                            reloadMap(SetLokasiTokoViaMap.this);
                                        }
                                    }
                                }, Looper.getMainLooper());
                    }
                }else {
                    // getDouble throws if either key is missing or not numeric. That goes to the
                    // catch below, which warns and closes the screen.
                    latitude = obj.getDouble("latitude");
                    longitude = obj.getDouble("longitude");
                    loadMap();
                }
            } catch (JSONException e) {
                toast.warning(SetLokasiTokoViaMap.this, "Terjadi Kesalahan", Gravity.TOP);
                finish();
            }
        });
    }

    /**
     * Static entry point used by the location callbacks. It only forwards to loadMap on the given
     * activity.
     */
    public static void reloadMap(SetLokasiTokoViaMap setLokasiViaMap){
        setLokasiViaMap.loadMap();
    }

    /**
     * Refreshes the coordinate labels and the address, then draws a single marker once the map is
     * ready. It runs after a server or device location arrives, and again after each
     * location-button fix.
     */
    private void loadMap() {
        latText.setText(""+latitude);
        longText.setText(""+longitude);

        try {
            // Asks for at most one address. If none comes back, address and its label keep their
            // earlier text.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // the geocoder may find no address for the point
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0).getAddressLine(0);
                addressText.setText(address);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The callback runs when the map is ready. Clearing first ensures that repeated loads
        // leave only one marker.
        mapFragment.getMapAsync(googleMap -> {
            map = googleMap;
            map.clear();
            LatLng Location = new LatLng(latitude, longitude);
            map.addMarker(new MarkerOptions().position(Location).title("Lokasi Toko"));
            // Zoom level 18 centers the camera closely on the marker.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(Location, 18f));

            // Replaces any listener set by an earlier load. Each tap moves the single marker and
            // overwrites latitude, longitude and address, which the save button then sends.
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    map.clear();
                    LatLng mMarkerLocation =  new LatLng(latLng.latitude,latLng.longitude);
                    map.addMarker(new MarkerOptions().position(mMarkerLocation).title("Lokasi Toko"));
                    latitude = latLng.latitude;
                    longitude = latLng.longitude;
                    latText.setText(""+latitude);
                    longText.setText(""+longitude);
                    try {
                        addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            address = addresses.get(0).getAddressLine(0);
                            addressText.setText(address);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQ_PERMISSION_LOCATION:
                // An empty result, which happens when the request is interrupted, does nothing and
                // leaves the screen as it is.
                if (grantResults.length>0){
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)getCurrentLocation();
                    else {
                        toast.warning(this, "Akses Lokasi tidak diizinkan", Gravity.TOP);
                        finish();
                    }
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check repeats on every resume until the first server reply sets locationLoaded.
        if (!locationLoaded) askPermission();
    }

    @Override
    protected void onDestroy() {
        // Removes the last registered callback, so a pending fix cannot reach the activity after
        // it is destroyed.
        if (myLocationCallback != null) {
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(myLocationCallback);
        }
        super.onDestroy();
    }

}
