package com.lanraren.buschecker.content.mapping;

import com.lanraren.buschecker.datamodel.v2.TransitStopRouteHint;

import java.util.ArrayList;

//Type token used to deserialize a list of route hints
final class RouteHintListType extends b.c.c.c.a_2 <ArrayList<TransitStopRouteHint>>{}
