/*
 * Inflates an events layout and holds a chain of Jackson streaming parsers for an events reply.
 * Responseresult finds the response object. parsing reads its status and hands EventDetails to
 * objectparsing, which hands the eventdetail array to eventsparsing. Each level reads up to its
 * own closing token, so the caller's loop resumes right after it. Each parsed event becomes an
 * EventModel appended to nList, which backs an EventAdapter on the list view.
 */
package Fragments;

import Adapter.EventAdapter;

import Model.EventModel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.mobile.app.wifiApp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Events extends Fragment {

    RecyclerView recyclerView;
    RelativeLayout r1,r2,r3,r4,r_more;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    EventAdapter mAdapter;
    private String jsonResult;

    /**
     * Events are appended in the order they arrive, and each new adapter is built over this same
     * list.
     */
    private List<EventModel> nList =new ArrayList<EventModel>();
    View view;
    /**
     * Shown in place of the list when the status is 400, and hidden otherwise.
     */
    private ImageView no_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_categories, container, false);

        return view;

    }

    /**
     * Expects a reply shaped like
     * {"response":{"status":"200","EventDetails":{"eventdetail":[{...}]}}}, and stops at the
     * root's closing brace.
     */
    private void Responseresult(String result) {
        try {
            JsonFactory jsonFactory = new JsonFactory();
            JsonParser jsonParser = jsonFactory.createJsonParser(result);
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                String objectName = jsonParser.getCurrentName();
                if ("response".equalsIgnoreCase(objectName)) {
                    jsonParser.nextToken();
                    parsing(jsonParser);
                }

            }
        }catch  (Exception e) {
            e.printStackTrace();
            Log.d("ERRORRRRRRRRRRxxx", "" + e);
        }

    }

    /**
     * Walks the fields of the response object, starting just after its START_OBJECT.
     */
    private void parsing(JsonParser jsonParser) {
        String status = "";
        try {
            while (jsonParser.nextToken()!= JsonToken.END_OBJECT) {
                String optionName = jsonParser.getCurrentName();

                if ("status".equalsIgnoreCase(optionName)) {
                    jsonParser.nextToken();
                    status = jsonParser.getText();

                    // A 400 status hides the list, shows no_data and returns before EventDetails
                    // is read.
                    if(status.equals("400"))
                    {
                        no_data.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        return;
                    }
                    else {
                        no_data.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                } else if ("EventDetails".equalsIgnoreCase(optionName)) {
                    jsonParser.nextToken();
                    objectparsing(jsonParser);
                }
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void objectparsing(JsonParser jsonParser) {
        try {
            while (jsonParser.nextToken()!= JsonToken.END_OBJECT) {
                String optionName = jsonParser.getCurrentName();

                if ("eventdetail".equalsIgnoreCase(optionName)) {
                    jsonParser.nextToken();
                    eventsparsing(jsonParser);
                }
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the parser on the eventdetail array's START_ARRAY. Each pass of the outer loop reads
     * one event object.
     */
    private void eventsparsing(JsonParser jsonParser) {
        try {
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                EventModel eventModel = new EventModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String optionName = jsonParser.getCurrentName();

                    if ("eventid".equals(optionName)) {
                        jsonParser.nextToken();
                        eventModel.setEventid(jsonParser.getText());
                    } else if ("eventname".equals(optionName)) {
                        jsonParser.nextToken();
                        eventModel.setEventname(jsonParser.getText());
                    } else if ("EDescription".equals(optionName)) {
                        jsonParser.nextToken();
                        eventModel.setEDescription(jsonParser.getText());
                    } else if ("Latitude".equals(optionName)) {
                        jsonParser.nextToken();
                        eventModel.setLatitude(jsonParser.getText());
                    } else if ("Longitude".equals(optionName)) {
                        jsonParser.nextToken();
                        eventModel.setLongitude(jsonParser.getText());
                    } else if ("bannerURL".equals(optionName)) {
                        jsonParser.nextToken();
                        // The banner address is stored as the model's thumb URL.
                        eventModel.setThumbURL(jsonParser.getText());
                    } else if ("TicketDetails".equals(optionName)) {
                        jsonParser.nextToken();
                        // Skips the whole nested value, so its inner fields are not read as event
                        // fields.
                        jsonParser.skipChildren();
                    }

                }
                nList.add(eventModel);
                // A new adapter is built after each event: three events make three adapters, and
                // the last one holds all three.
                mAdapter = new EventAdapter(getActivity(), nList);
                recyclerView.setAdapter(mAdapter);
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



}
