package com.pribelio.usereasyhin.entity;

import java.io.Serializable;

/**
 * A case of a body part in the accident grid ("case_data").
 */
public class EncyclopediaAccidentEntity implements Serializable {
}
