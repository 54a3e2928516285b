/*
 * Keeps at most one subscriber per host in a static map and uses it to subscribe a switch to a
 * list of tables by sending JSON-RPC 2.0 requests over HTTPS. createAsNeeded looks up or builds
 * the subscriber for a host, fills in a missing tables list from the caller, and stores it in the
 * map under the class lock. subscribeToTablesAndStoreSubscriptionId gives the switch info a fresh
 * sorted set, then sends one request per table in list order, authenticating with the switch's
 * token, and stops sending after the first failure. handleResponse decides whether each reply
 * counts as a success, and setSubscriptionId adds the reply's "subscriptionId" value to the
 * switch's set.
 */
package com.nexus.andromeda.tl;

import com.nexus.andromeda.tl.model.SubscriptionTable;
import com.nexus.andromeda.utils.SuppressibleLogger;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2Session;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class SubscribeTableSubscriber
{
     /**
      * Overwritten at the start of every subscription refresh from the switch host, so the URL
      * passed at construction is never used for a request.
      */
     private  URL serverURL = null;
     /**
      * Null means no tables are known yet; createAsNeeded can fill it later, and a refresh with a
      * null list sends nothing.
      */
     private  List<SubscriptionTable> tablesList;
     private  String host = "";
     /**
      * Counts refresh calls that found tablesList null; it is only incremented, so only the first
      * such call returns true.
      */
     private  int emptyTablesListCounter = 0;
     
     /**
      * HashMap gives no thread safety of its own; every access goes through a synchronized static
      * method, so all of them share the class lock.
      */
     private static HashMap<String, SubscribeTableSubscriber> hashOfHostToSubTabThread =
                           new HashMap<String, SubscribeTableSubscriber>();
     
     private static org.apache.log4j.Logger logger = Logger.getLogger(SubscribeTableSubscriber.class);
     private static SuppressibleLogger slog = new SuppressibleLogger(logger);

     

     /**
      * Private, so instances come only from createAsNeeded and always end up in the host map.
      */
     private SubscribeTableSubscriber(URL theUrl, String theHost, List<SubscriptionTable> theTableList)
     {
          serverURL = theUrl;
          host = theHost;
          
          tablesList = theTableList;
          
          if (theTableList == null)
          {
               logger.trace("Constructed for host = "+theHost+" WITHOUT tables list .. let's go get it");
               
               // Falls back to the service-wide list builder; the trace below allows for this
               // still leaving the list null.
               tablesList = NXAPITLServiceImpl.buildAndReturnTablesList();
          }
          

         logger.trace("Just built a new Subscriber with tablesList size = "+
                        (tablesList == null ? "(null)" : ""+tablesList.size()));
               

                              
     }  // constructor
     
     /**
      * Because this is synchronized static, the lookup, the creation and the save happen as one
      * step for concurrent callers. When a subscriber already exists for the host, the given URL
      * is ignored, and the given list is used only if the existing one has none.
      */
     public synchronized static SubscribeTableSubscriber createAsNeeded(URL theUrl, String theHost, List<SubscriptionTable> theTableList)
     {
          SubscribeTableSubscriber retval = null;
          
          // NOTE: Let's get NULL returned if needed.  Let's only create when needed.
          retval = getSubscribeTableSubscriberForGivenHost(theHost);
          
          if (retval == null)
          {

               retval = new SubscribeTableSubscriber(theUrl, theHost, theTableList);
          }          
          
          // fill in a missing tables list from the caller instead of rebuilding it
          if ((retval.tablesList == null) && (theTableList != null))
          {
               retval.tablesList = theTableList;
               
               logger.trace("Updating subscriber for "+theHost+" with tableList data");
          }
          
          logger.trace("Saving to hash Subscriber with tablesList size = "+
                         (retval.tablesList == null ? "(null)" : ""+retval.tablesList.size()));
               
          
          // Saved on every call, whether just built or found; the map is keyed by host, so it
          // holds one subscriber per host.
          SubscribeTableSubscriber.saveThisSubscribeTableSubscriber(retval);


          return retval;
     }
     
     private void sleep(int sleepInMs )
     {
          try
          {
               Thread.sleep(sleepInMs);
          }
          catch (InterruptedException ie)
          {
               Thread.interrupted();
               
               logger.warn("Thread sleep has been interrupted .. and flag has been cleared.");
          }
          catch (Exception e)
          {
               if (Thread.interrupted())
               {
                    logger.warn("Thread sleep has been interrupted .... and flag has been cleared.");
               }
               else
               {
                    logger.warn("Caught during sleep ", e);
               }
          }
          
     }  //  sleep
     
     /**
      * put replaces any entry already stored for the same host and returns it as oldOne.
      */
     private synchronized static void saveThisSubscribeTableSubscriber(SubscribeTableSubscriber sts)
     {
          logger.trace("Saving the subscribeTableSubscriber to the hash for host = "+sts.host);
          
          String theHost = sts.host;
          
          Object oldOne = hashOfHostToSubTabThread.put(theHost, sts);
          
          // Shouldn't EVER be a pre-existing one .. right?   Just checking ..
          if (oldOne != null)
          {
               logger.warn("throwing away an oldOne?? Why?? oldOne = "+oldOne);
          }
          
     }  // save off this SubscribeTableSubscriber to hash w/ host as key
     
     /**
      * Returns null when the host has no entry; createAsNeeded relies on that to decide whether to
      * construct.
      */
     public synchronized static SubscribeTableSubscriber getSubscribeTableSubscriberForGivenHost(String host)
     {
          SubscribeTableSubscriber retval = null;
          
          // This lookup takes the same class lock that saveThisSubscribeTableSubscriber holds.
          retval = hashOfHostToSubTabThread.get(host);
          
          if (retval == null)
          {
               logger.trace("Could NOT find matching object in hash for host =>"+host+"<");
             

          }

          return retval;
     }


     /**
      * Returns true only when every table's request got an acceptable reply. With a null tables
      * list nothing is sent: e.g. the counter goes 0 to 1 on the first call, which returns true,
      * then 1 to 2 on the next, which returns false.
      */
     public boolean subscribeToTablesAndStoreSubscriptionId(TLSwitchInfo switchInfo)
     {
          

          String forWhom = " for " + switchInfo.getHost() + ":";
          
          // check if the tables list is missing before refreshing
          if (tablesList == null)
          {
               boolean retval;
               
               if (++emptyTablesListCounter > 1)
               {
                    logger.warn("Empty tablesList found during table subscription refresh. " +
                                "Counter = "+emptyTablesListCounter);
                    
                    retval = false;
               }
               else
               {
                    logger.debug("Empty tablesList found during table subscription refresh FIRST TIME");
                    retval = true;
               }
           
               return     retval;   // EXIT      
          }  //(tablesList == null)
          
          boolean stillSuccessful = true;
          
          // A new set on every refresh, so the switch holds only ids from this run; it is
          // installed before any request, so after a failure the switch keeps the partial set.
          SortedSet<String> sSet = new TreeSet<String>();    //   hatch a new subscription set
          
          switchInfo.setsSet(sSet);
          
          logger.trace("+++ top of subscriptionRefresh ...");
               
          
          try
          {
               // configure JSONRPC2Session to send requests to the given URL
               
               String url = "https://" + switchInfo.getHost() + "/jsonrpc/";
               
               
               
               logger.debug("url..........."   +   url);
                    
               
               // Built from the switch host on each call, replacing any earlier serverURL.
               serverURL = new URL (url);
               
               
               String theToken = null;
               
               // The loop still runs to the end after a failure, but the stillSuccessful guard
               // skips the remaining tables, so only tables before the failing one get subscribed.
               for (int  index = 0; index < tablesList.size(); index++)
               {
                    if (stillSuccessful)
                    {
                         // A separate session per table, with cookies accepted.
                         JSONRPC2Session mySession = new JSONRPC2Session(serverURL);
       
                         mySession.getOptions().acceptCookies();
       
                         
                         // without a token we cannot authenticate .. so fail
                         
                         theToken = switchInfo.getTokenValue();
                         
                         // The token is read again for each table; a null or empty token fails the
                         // refresh without sending.
                         if ((theToken != null) && (theToken.length() != 0))
                         {
                              mySession.setConnectionConfigurator(new BasicAuthenticator(theToken));
       
                              // 20 * 1000 gives 20000 ms for both the connect and the read
                              // timeout.
                              mySession.getOptions().setConnectTimeout(20 * 1000);  
                              mySession.getOptions().setReadTimeout(20 * 1000);
       
                               
                              // Create new JSON-RPC 2.0 request ...
                              // NOTE: Start w/ random # that's sufficiently large such that we are unlikely
                              //       to have dups .. and can handle dispatching the responses 
                              int requestID = NXAPITLServiceImpl.generateRandomRequestID(1000, 9999);
                              
                              // The JSON-RPC method name is the table entry's name and its params
                              // are passed as given.
                              JSONRPC2Request request = new JSONRPC2Request(tablesList.get(index).getTableName(),
                                                                       tablesList.get(index).getParams(), 
                                                                       requestID);
                              slog.info("subscribeTable" + forWhom + " request sent to nxapi:" + request);
       
                              JSONRPC2Response response = null;
                              
                              // Send request
                              response = mySession.send(request);
                              
                              if (response != null)
                              {                    
                                   // handleResponse returns false on an error response. The loop
                                   // also stops on a null response, a missing token or an
                                   // exception.
                                   if (!handleResponse(response, switchInfo)) {
                                        logger.info("subscribeTable" + forWhom + " response was BAD.");
                                        stillSuccessful = false;
                                   }
                                   
                              } else
                              {
                                   logger.info("subscribeTable" + forWhom + " response was NULL.");
                                   stillSuccessful = false;
                              }
        
                         } // (if token is good)
                         else
                         {
                              logger.warn("Token is null .. failing");
                              stillSuccessful = false;
                         }
                    } // if (stillSuccessful)
                    
               }  //  for index
               
          }   // try to get subscribes
          
          catch (Exception e)
          {
               // Any exception, such as a bad host in the URL or a transport error from send,
               // fails the whole refresh; ids added before it stay in the set.
               logger.error("error refreshing subscription" + forWhom, e);
               stillSuccessful = false;
          }

          
          //Pass back the result of the request

          return stillSuccessful;
     }
     
     
     /**
      * Returns true for any success reply, including "method not supported", which is matched
      * after trimming and ignoring case: " Method Not Supported " is accepted but adds no id. An
      * error reply returns false.
      */
     private boolean handleResponse(JSONRPC2Response response, TLSwitchInfo switchInfo)
     {
          String forWhom = " for " + switchInfo.getHost() + ":";
          
          boolean retval = false;
          
          if (response.indicatesSuccess())
          {
               if (!response.getResult().toString().trim().equalsIgnoreCase("method not supported"))
               {

                    logger.debug("Response Result from NXAPI"+forWhom +response.getResult());
                    
                          
                    // Passes the result's string form; if that is not a JSON object with a
                    // subscriptionId, nothing is added but the reply still counts as a success.
                    setSubscriptionId(response.getResult().toString(), switchInfo);
                    
                    retval = true;
               }
               else
               {
                    logger.info("Response Result from NXAPI was METHOD NOT SUPPORTED"+forWhom +"!  Continuing on.");
                    retval = true;
               }
          } else
          {
                         // TODO:: notify user of error here
               logger.error("Failure"+forWhom +response.getError().getMessage());
               
               retval = false;
          }
          
          return retval;
     }
     
     
     /**
      * Parses the result as a JSON object; a parse error or a missing "subscriptionId" key raises
      * JSONException, which is only logged at debug level.
      */
     private void setSubscriptionId(String subscriptionResult, TLSwitchInfo switchInfo)
     {
          String forWhom = " for " + switchInfo.getHost() + ":";
          try
          {
               JSONObject obj = new JSONObject(subscriptionResult);
               String  subscriptionId = obj.getString("subscriptionId");
               // Adds to the set installed at the start of the refresh; since it is a SortedSet, a
               // repeated id is stored once, and ids are kept in sorted order rather than arrival
               // order.
               switchInfo.getsSet().add(subscriptionId);
               logger.trace(">> Adding Subscription " + subscriptionId + " for Switch = " + switchInfo.getHost());
          }
          catch (JSONException e)
          {
               logger.debug("Except in setSubscriptionId for " + forWhom +" and sub=>"+subscriptionResult+"<", e);
               

          }
          
     }  //setSubscriptionId
     


}   // class
