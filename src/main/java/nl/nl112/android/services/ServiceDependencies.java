/*
 * Hands out one shared instance of each app service, creating it on first request and keeping it
 * in a static field for every later call. Getters build their dependencies by calling other
 * getters, so the first request for a service also builds whatever it needs that does not exist
 * yet. Some constructors also take repositories and converters from the Dependencies object. No
 * ordering of calls is required, because each getter resolves its own chain on demand.
 */
package nl.nl112.android.services;

import android.content.Context;

import androidx.annotation.NonNull;

import nl.nl112.android.services.ads.INativeAdLoaderService;
import nl.nl112.android.services.ads.NativeAdLoaderService;
import nl.nl112.android.services.ads.adSize.AdSizeService;
import nl.nl112.android.services.ads.adSize.IAdSizeService;
import nl.nl112.android.services.appsettings.AppSettingsService;
import nl.nl112.android.services.appsettings.DeviceInfoService;
import nl.nl112.android.services.appsettings.DeviceRegistrationObjectBuilder;
import nl.nl112.android.services.appsettings.IAppSettingsService;
import nl.nl112.android.services.appsettings.IDeviceInfoService;
import nl.nl112.android.services.appsettings.IDeviceRegistrationObjectBuilder;
import nl.nl112.android.services.appsettings.IUserPreferencesService;
import nl.nl112.android.services.appsettings.UserPreferencesService;
import nl.nl112.android.services.background.BackgroundLocationService;
import nl.nl112.android.services.background.IBackgroundLocationService;
import nl.nl112.android.services.broadcastrouting.BroadcastRoutingService;
import nl.nl112.android.services.broadcastrouting.IBroadcastRoutingService;
import nl.nl112.android.services.deviceregistration.DeviceRegistrationService;
import nl.nl112.android.services.deviceregistration.IDeviceRegistrationService;
import nl.nl112.android.services.dialogs.DialogService;
import nl.nl112.android.services.dialogs.IDialogService;
import nl.nl112.android.services.eventhandler.EventHandlerService;
import nl.nl112.android.services.eventhandler.IEventHandlerService;
import nl.nl112.android.services.fcm.FcmService;
import nl.nl112.android.services.fcm.IFcmService;
import nl.nl112.android.services.http.IHttpService;
import nl.nl112.android.services.http.OkHttpService;
import nl.nl112.android.services.initialMessageLoader.IInitialMessageLoader;
import nl.nl112.android.services.initialMessageLoader.InitialMessageLoader;
import nl.nl112.android.services.location.ILocationHelperService;
import nl.nl112.android.services.location.LocationHelperService;
import nl.nl112.android.services.location2021.ILocation2021Service;
import nl.nl112.android.services.location2021.Location2021Service;
import nl.nl112.android.services.network.INetworkService;
import nl.nl112.android.services.network.NetworkService;
import nl.nl112.android.services.notifcationchannel.INotificationChannelService;
import nl.nl112.android.services.notifcationchannel.NotificationChannelService;
import nl.nl112.android.services.notification.INotificationService;
import nl.nl112.android.services.notification.NotificationService;
import nl.nl112.android.services.streetview.IStreetViewService;
import nl.nl112.android.services.streetview.StreetViewService;
import nl.nl112.android.services.support.ISupportService;
import nl.nl112.android.services.support.SupportService;
import nl.nl112.android.services.webserviceclient.DeviceRegistrationWebService;
import nl.nl112.android.services.webserviceclient.IDeviceRegistrationWebService;
import nl.nl112.android.services.webserviceclient.IPushMessageCacheWebService;
import nl.nl112.android.services.webserviceclient.PushMessageCacheWebService;
import nl.nl112.android.services.webserviceclient.search.ISearchWebService;
import nl.nl112.android.services.webserviceclient.search.SearchWebService;
import nl.nl112.android.services_kt.Dependencies;

@SuppressWarnings( "unused" )
public final class ServiceDependencies {
     /**
      * Each field caches one service and is null until its getter first runs; no code in this
      * class resets or replaces a field once it is set, so all callers share the same instance for
      * as long as the class stays loaded.
      */
     private static IBroadcastRoutingService broadcastRoutingService;
     private static INotificationService notificationService;
     private static INotificationChannelService notificationChannelService;
     private static ISupportService supportService;
     private static INetworkService networkService;
     private static IDialogService dialogService;
     /**
      * The underscore-prefixed fields follow the same null-until-first-use rule as the rest.
      */
     private static IStreetViewService _streetViewService;
     private static IHttpService httpService;
     private static IDeviceRegistrationWebService deviceRegistrationWebService;
     private static IPushMessageCacheWebService pushMessageCacheWebService;
     private static IDeviceRegistrationObjectBuilder deviceRegistrationObjectBuilder;
     private static IDeviceRegistrationService deviceRegistrationService;
     private static IAppSettingsService appSettingsService;
     private static IUserPreferencesService userPreferencesService;
     private static IFcmService fcmService;
     private static ILocationHelperService locationService;
     private static IDeviceInfoService deviceInfoService;
     private static IEventHandlerService eventHandlerService;
     private static INativeAdLoaderService nativeAdLoaderService;
     private static ILocation2021Service location2021Service;
     private static ISearchWebService _searchWebService;
     private static IInitialMessageLoader _initialMessageLoader;
     private static IAdSizeService _adSizeService;
     private static IBackgroundLocationService _backgroundLocationService;


     @NonNull
     public static IBroadcastRoutingService getBroadcastRoutingService() {
          // The first call builds the router and later calls return the same object.
          if ( broadcastRoutingService == null ) {
               broadcastRoutingService = new BroadcastRoutingService();
          }
          return broadcastRoutingService;
     }

     @NonNull
     public static INotificationService getNotificationService() {
          if ( notificationService == null ) {
               // The notification service receives whatever news repository the Dependencies
               // object hands out at the moment of first creation; later calls do not fetch it
               // again.
               notificationService = new NotificationService( Dependencies.INSTANCE.getNewsRepository() );
          }
          return notificationService;
     }


     @NonNull
     public static INotificationChannelService getNotificationChannelService() {
          if ( notificationChannelService == null ) {
               notificationChannelService = new NotificationChannelService();
          }
          return notificationChannelService;
     }


     @NonNull
     public static ISupportService getSupportService() {
          if ( supportService == null ) {
               supportService = new SupportService();
          }
          return supportService;
     }


     @NonNull
     public static INetworkService getNetworkService() {
          if ( networkService == null ) {
               networkService = new NetworkService();
          }
          return networkService;
     }


     @NonNull
     public static IDialogService getDialogService() {
          if ( dialogService == null ) {
               dialogService = new DialogService();
          }
          return dialogService;
     }


     /**
      * Unlike its neighbours this getter has no "get" prefix, but it caches the same way in
      * _streetViewService.
      */
     @NonNull
     public static IStreetViewService streetViewService() {
          if ( _streetViewService == null ) {
               _streetViewService = new StreetViewService();
          }
          return _streetViewService;
     }


     @NonNull
     public static IHttpService getHttpService() {
          // One HTTP client backs the device-registration, push-cache, search and location-helper
          // services, since each of them is built with this getter's result.
          if ( httpService == null ) {
               httpService = new OkHttpService();
          }
          return httpService;
     }


     @NonNull
     public static IDeviceRegistrationWebService getDeviceRegistrationWebService() {
          if ( deviceRegistrationWebService == null ) {
               // Calling getHttpService() here may itself create the HTTP client, so the first
               // caller of either web-service getter pays for both.
               deviceRegistrationWebService = new DeviceRegistrationWebService( getHttpService() );
          }
          return deviceRegistrationWebService;
     }

     @NonNull
     public static IPushMessageCacheWebService getPushMessageCacheWebService() {
          if ( pushMessageCacheWebService == null ) {
               pushMessageCacheWebService = new PushMessageCacheWebService( getHttpService() );
          }
          return pushMessageCacheWebService;
     }


     @NonNull
     public static IDeviceRegistrationObjectBuilder getDeviceRegistrationObjectBuilder() {
          if ( deviceRegistrationObjectBuilder == null ) {
               // Building the object builder cascades. getFcmService() creates the event-handler,
               // initial-message-loader, app-settings and broadcast-routing services if they are
               // missing, and getLocationHelperService() creates the HTTP client. There is no
               // cycle, because none of these dependencies asks for the builder or the
               // registration service.
               deviceRegistrationObjectBuilder = new DeviceRegistrationObjectBuilder(
                       getFcmService(),
                       getUserPreferencesService(),
                       getDeviceInfoService(),
                       getLocationHelperService()
               );
          }
          return deviceRegistrationObjectBuilder;
     }

     @NonNull
     public static IDeviceRegistrationService getDeviceRegistrationService() {
          if ( deviceRegistrationService == null ) {
               // This is the deepest chain in the class. The first call builds the registration
               // web service, then the object builder with all of its dependencies, then reuses
               // app settings. By then app settings is usually already created, because the
               // builder's FCM and location-helper dependencies call the same getter.
               deviceRegistrationService = new DeviceRegistrationService(
                       getDeviceRegistrationWebService(),
                       getDeviceRegistrationObjectBuilder(),
                       getAppSettingsService()
               );
          }
          return deviceRegistrationService;
     }


     @NonNull
     public static IAppSettingsService getAppSettingsService() {
          // Many getters funnel into this one, so app settings is normally one of the earliest
          // services created.
          if ( appSettingsService == null ) {
               appSettingsService = new AppSettingsService();
          }
          return appSettingsService;
     }

     @NonNull
     public static IUserPreferencesService getUserPreferencesService() {
          if ( userPreferencesService == null ) {
               userPreferencesService = new UserPreferencesService();
          }
          return userPreferencesService;
     }

     @NonNull
     public static IFcmService getFcmService() {
          if ( fcmService == null ) {
               // Three of the seven arguments come from getters in this class and four from the
               // Dependencies object. The event-handler argument builds the initial message loader
               // first if it does not exist yet.
               fcmService = new FcmService(
                       getEventHandlerService(),
                       getAppSettingsService(),
                       getBroadcastRoutingService(),
                       Dependencies.INSTANCE.getNewsRepository(),
                       Dependencies.INSTANCE.getPagerMessageRepository(),
                       Dependencies.INSTANCE.getNewsMessageConverterPushVm(),
                       Dependencies.INSTANCE.getPagerMessageConverterPushVm()
               );
          }
          return fcmService;
     }

     @NonNull
     public static ILocationHelperService getLocationHelperService() {
          if ( locationService == null ) {
               // The field is named locationService, but it holds the location helper returned by
               // this getter.
               locationService = new LocationHelperService(
                       getAppSettingsService(),
                       getHttpService()
               );
          }
          return locationService;
     }


     @NonNull
     public static IDeviceInfoService getDeviceInfoService() {
          if ( deviceInfoService == null ) {
               deviceInfoService = new DeviceInfoService();
          }
          return deviceInfoService;
     }

     @NonNull
     public static IEventHandlerService getEventHandlerService() {
          if ( eventHandlerService == null ) {
               // The first call here also creates the initial message loader through
               // getInitialMessageLoader().
               eventHandlerService = new EventHandlerService(
                       getInitialMessageLoader()
               );
          }
          return eventHandlerService;
     }

     @NonNull
     public static INativeAdLoaderService getNativeAdLoaderService(@NonNull Context context) {
          if ( nativeAdLoaderService == null ) {
               // Only the context from the first call is stored. Later calls return the existing
               // loader and ignore their argument, so whichever caller arrives first supplies the
               // context the loader keeps.
               nativeAdLoaderService = new NativeAdLoaderService( context );
          }
          return nativeAdLoaderService;
     }


     @NonNull
     public static ILocation2021Service getLocation2021Service() {
          if ( location2021Service == null ) {
               location2021Service = new Location2021Service();
          }
          return location2021Service;
     }

     @NonNull
     public static ISearchWebService getSearchWebService() {
          if ( _searchWebService == null ) {
               // Search shares the HTTP client with the other web services and takes its search
               // converter from the Dependencies object.
               _searchWebService = new SearchWebService(
                       getHttpService(),
                       Dependencies.INSTANCE.getPagerMessageConverterSearchVm()
               );
          }
          return _searchWebService;
     }


     @NonNull
     public static IInitialMessageLoader getInitialMessageLoader() {
          // This getter is also reached through getEventHandlerService(), so the loader may
          // already exist before any direct call.
          if ( _initialMessageLoader == null ) {
               _initialMessageLoader = new InitialMessageLoader();
          }
          return _initialMessageLoader;
     }


     @NonNull
     public static IAdSizeService getAdSizeService() {
          // The constructor takes no arguments, so creating this service never triggers other
          // getters.
          if ( _adSizeService == null ) {
               _adSizeService = new AdSizeService();
          }
          return _adSizeService;
     }


     @NonNull
     public static IBackgroundLocationService getBackgroundLocationService() {
          // Like the ad-size service, this one is built with no arguments and has no dependencies
          // in this class.
          if ( _backgroundLocationService == null ) {
               _backgroundLocationService = new BackgroundLocationService();
          }
          return _backgroundLocationService;
     }
}
