package com.tornevel.ddl.model.learning;

parcelable AudioList;
