package com.tornevel.ddl.model.learning;

parcelable AudioItem;
