package com.lanraren.buschecker.content.mapping;

import com.lanraren.buschecker.datamodel.v2.TransitStopRouteHint;

import java.util.ArrayList;

//Type token used to deserialize a list of route hints
final class RouteHintListType extends com.google.gson.reflect.TypeToken <ArrayList<TransitStopRouteHint>>{}
