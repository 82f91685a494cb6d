/*
 * Decides whether a Facilitate feature is available under the product version read from
 * Common.getVersiune(). isAllowed picks one of three per-version rules, and isRestricted is its
 * negation. Version 1 denies the longest list, version 2 denies a shorter one, and version 3
 * allows everything.
 */
package norsatro;

public class Versiuni {

  public static boolean isRestricted(Facilitate f) {
    return !isAllowed(f);
  }

  public static boolean isAllowed(Facilitate f) {
    int versiune = 0;
    // A version string that is not an integer leaves versiune at 0, so it denies every feature
    // just as an explicit 0 does.
    try {
      versiune = Integer.parseInt(Common.getVersiune());
    } catch (NumberFormatException ex) {
    }
    switch (versiune) {
    case 0: {
      return false;
    }
    case 1: {
      return isAllowedInVersion1(f);
    }
    case 2: {
      return isAllowedInVersion2(f);
    }
    case 3: {
      return isAllowedInVersion3(f);
    }
    }
    // Any other number, such as 4 or a negative value, also denies every feature.
    return false;
  }

  public static boolean isAllowedInVersion1(Facilitate f) {
    // Each listed constant falls through to the shared return false, and unlisted constants reach
    // return true. For example, TIP_OPERATIUNE is denied here but allowed in version 2, while
    // EMAIL is denied in both. A null argument makes the enum switch throw NullPointerException.
    switch (f) {

      case CREARE_FACTURA_PE_BAZA_DE_CHITANTA:
      case INCASAREA_MAI_MULTOR_FACTURI_PE_O_SINGURA_CHITANTA:
      case EMITERE_CHITANTE_DE_AVANS:
      case MODEL_FACTURI_2A4_2A5:
      case PERSONALIZARE_FACTURA_CU_FUNDAL:
      case FACTURI_EXTERNE:
      case CURS_VALUTAR_LUAT_DE_PE_INTERNET:
      case POSIBILITATEA_ADAUGARII_LIMBI_NOI_SI_MODIFICARE_TRADUCERI_EXISTENTE:
      case SUPORT_TRADUCERI_FACTURA_IN_ALTE_LIMBI:
      case IMPORT_EXCEL:
      case EXPORT_EXCEL:
      case DECLARATIA_394:
      case DECIZIE_INSERIERE:

      case POSIBILITATEA_FOLOSIRII_DE_CATRE_MAI_MULTI_UTILIZATORI:
      case INTRARE_IN_PROGRAM_PE_BAZA_DE_PAROLA:
      case ADAUGARE_MODIFICARE_STERGERE_UTILIZATORI:
      case ALOCARE_DREPTURI_EMITERE:

      case EMITERE_ALTE_MONEDE:
      case POSIBILITATE_EVIDENTA_PRETURI_IN_ALTE_MONEDE:

      case TIP_OPERATIUNE:

      case CONTURI_SWIFT:
      case PRECIZIE_VARIABILA:
      case DATE_ADITIONALE:

      case EMITERE_IN_ALB:
      case IMAGINE_STAMPILA:


      case GRAFICE:
      case RAPORT_INCASARI:

      case TREI_DOC_PE_O_FOAIE:
      case EMAIL:
      case JURNAL_OPERATIUNI:
      case FISA_OPERATIUNI:
      case RETEA:
      case CASE_MARCAT:
      case PRINT_ALL_DOCUMENTS:
      case REGISTRU_CASA:
        return false;
    }
    return true;
  }

  public static boolean isAllowedInVersion2(Facilitate f) {
    switch (f) {

    case PERSONALIZARE_FACTURA_CU_FUNDAL:
    case FACTURI_EXTERNE:

    case POSIBILITATEA_ADAUGARII_LIMBI_NOI_SI_MODIFICARE_TRADUCERI_EXISTENTE:
    case SUPORT_TRADUCERI_FACTURA_IN_ALTE_LIMBI:
    case DECIZIE_INSERIERE:

    case PRECIZIE_VARIABILA:
    case DATE_ADITIONALE:

    case EMITERE_IN_ALB:
    case IMAGINE_STAMPILA:
    case GRAFICE:

    case EMAIL:
    case RETEA:
      case CASE_MARCAT:
      case PRINT_ALL_DOCUMENTS:
      case REGISTRU_CASA:
 
        return false;
    }
    return true;
  }

  public static boolean isAllowedInVersion3(Facilitate f) {

    // Ignores its argument, so even null returns true.
    return true;
  }

}
