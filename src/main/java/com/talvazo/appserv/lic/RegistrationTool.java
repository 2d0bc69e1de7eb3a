/*
 * Command-line tool with three commands. gen-regcode writes a registration-code file, import-lic
 * installs license files from a given path, and view-lic processes the existing bes, bws and bcs
 * licenses. main runs in two stages: it first parses the arguments, setting the shared static
 * command, workDir and sourcePath and filling pendingLicenses, then acts on command.
 * importLicenses and processLicenses work only on what the first stage queued. Every user message
 * comes from a Messages key, and main prints errors instead of rethrowing them.
 */
package com.talvazo.appserv.lic;

import com.talvazo.appserv.lic.support.lm.LicenseFile;
import com.talvazo.appserv.lic.support.lm.LicenseFileFactory;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class RegistrationTool {

    private static String baseDir = null;
    private static String command = null;
    /**
     * The static block replaces this user-home value, so gen-regcode without --workdir writes into
     * the license directory under home.
     */
    private static String workDir = System.getProperty("user.home");
    private static String sourcePath = null;
    /**
     * Filled while main parses the arguments (view-lic directly, import-lic through
     * loadSourcePath) and consumed in main's second stage.
     */
    private static List<LicenseFile> pendingLicenses = new ArrayList<LicenseFile>();

    static{
        baseDir = LicConstants.home;
        workDir = new File(baseDir, LicConstants.licDir).getAbsolutePath();
    }

    private static final void processLicenses(){
        // An empty list means no usable license was queued; this is reported instead of processed.
        if(!pendingLicenses.isEmpty()){
            // The try wraps the whole loop, so the first failing license stops the remaining ones
            // and only a generic error is printed.
            try{
                for (LicenseFile licFile : pendingLicenses) {
                    licFile.process();
                }
            } catch(Exception e){
                System.out.println(Messages.getInstance().get("license.error"));
            }
        } else{
            System.out.println(Messages.getInstance().get("license.file.noexists"));
        }
    }

    private static void importLicenses(){
        // Each import has its own try, so a bad file prints its message and the remaining files
        // are still imported.
        for (LicenseFile licFile : pendingLicenses) {
    		try {
    			licFile.importLicense();
    		}catch(Exception e) {
    			System.out.println(Messages.getInstance().get("license.import.error",e.getMessage()));
    		}
		}
    }

    public static final void checkBesLicense() throws LicenseInvalidException, LicenseRegisterCodeException,
    	UnsupportExpireCalcException, UnsupportFeatureException, UnsupportRegisterTypeException, UnsupportTitleException,
    	UnsupportVersionException, IOException, NoSuchAlgorithmException{
    	// Imports the bes license from home directly, skipping main's argument parsing; errors
    	// propagate to the caller.
    	LicenseFile licenseFile = LicenseFileFactory.create(baseDir, "bes");
    	licenseFile.importLicense();
    }


    /**
     * Writes the install-time file only once, because an existing file returns early and keeps the
     * first recorded date.
     */
    public static void createInstallTime() throws LicenseInvalidException{
    	File licDirFile = new File(baseDir, LicConstants.licDir);
		if(!licDirFile.exists()){
			licDirFile.mkdirs();
		}
    	File instimeFile = new File(licDirFile,LicConstants.installTimeFile);
    	if (instimeFile.exists()) {
			return;
		}
		// Today's date is formatted as yyyy-MM-dd and stored in encoded form through
		// LicUtils.encodeDate.
		String today = new SimpleDateFormat("yyyy-MM-dd").format( new GregorianCalendar(TimeZone.getTimeZone("beijing")).getTime() );
		// Reached with a missing directory only if mkdirs above could not create it, and that case
		// is reported as an invalid license.
		if (!licDirFile.exists()) {
			String msg = Messages.getInstance().get("install.license.noexists",licDirFile.getPath());
			throw new LicenseInvalidException(msg);
		}
		try {
			LicUtils.writeFile(instimeFile.getAbsolutePath(), LicUtils.encodeDate(today));
		}catch(Exception e) {
			String msg = Messages.getInstance().get("installtime.create.failed");
			throw new LicenseInvalidException(msg);
		}

    }

    public static void main(String[] args) {
        try{
            // First stage: checks the arguments and queues work. Every help or usage-error path
            // returns before the second stage.
            if(args == null || args.length == 0){
                showAllHelp();
                return;
            } else if("help".equals(args[0])){
                if(args.length >= 2){
                    if("gen-regcode".equals(args[1])) {
						showGenRegcodeHelp();
					} else if("import-lic".equals(args[1])) {
						showImportHelp();
					} else if("view-lic".equals(args[1])) {
						showViewHelp();
					} else {
						System.out.println(Messages.getInstance().get("command.unsupport"));
					}
                } else{
                    showAllHelp();
                }
                return;
            } else if("gen-regcode".equals(args[0])) {
				command = "gen-regcode";
				if(args.length == 1){
					// keep the default work directory
				}else if(args.length == 2) {
					// The value is the second piece of splitting on '=', e.g. --workdir=/tmp/reg
					// gives /tmp/reg, and that directory must already exist. An empty value
					// throws, and the catch at the end handles it.
					if(args[1].startsWith("--workdir=")) {
						workDir = args[1].split("=")[1];
						File workDirFile = new File(workDir);
						if(!workDirFile.exists()) {
							System.out.println(Messages.getInstance().get("file.noexists",workDir));
							return;
						}
					} else{
						showGenRegcodeHelp();
						return;
					}
				} else {
					showGenRegcodeHelp();
					return;
				}
			} else if("import-lic".equals(args[0])) {
				command = "import-lic";
				if(args.length == 1){
					System.out.println(Messages.getInstance().get("command.import.alert"));
					return;
				}else if(args.length == 2) {
					if(args[1].startsWith("--sourcepath=")) {
						// loadSourcePath both checks the path and queues licenses; false means
						// nothing usable was found.
						if(!loadSourcePath(args)) {
							return;
						}
					}else {
						showImportHelp();
						return;
					}
				} else {
					showImportHelp();
					return;
				}
			} else if("view-lic".equals(args[0])) {
				command = "view-lic";
				if(args.length == 1){
					// Each of bes, bws and bcs is queued, in that order, only if isValid holds for
					// it.
					LicenseFile besFile = LicenseFileFactory.create(baseDir, "bes");
					if(besFile.isValid()) {
						pendingLicenses.add(besFile);
					}
					LicenseFile bwsFile = LicenseFileFactory.create(baseDir, "bws");
					if(bwsFile.isValid()) {
						pendingLicenses.add(bwsFile);
					}
					LicenseFile bcsFile = LicenseFileFactory.create(baseDir, "bcs");
					if(bcsFile.isValid()) {
						pendingLicenses.add(bcsFile);
					}

				}else{
					showViewHelp();
					return;
				}
			} else {
				showAllHelp();
				return;
			}

            // Second stage: prints a warning when a remote license manager is active, but the
            // command still runs.
            if(Auth.isLicManager()){
                System.out.println(Messages.getInstance().get("lic.manager.warning"));
            }

            String licPath = baseDir + File.separator + LicConstants.licDir + File.separator + "bes.lic";

            if(command.equals("import-lic")){
            	//导入则创建目录(如果没有)
            	File licenseFile = new File(licPath);
            	File licenseDir = licenseFile.getParentFile();
            	if (!licenseDir.exists()) {
            		// mkdir creates only the last level, so the parent home directory must already
            		// exist.
            		licenseDir.mkdir();
				}
		        importLicenses();
            } else if(command.equals("gen-regcode")){
                // Falls back to the license directory under home when workDir is blank.
                if(workDir == null || "".equals(workDir.trim())){
                    workDir = baseDir + File.separator + LicConstants.licDir;
                }
                File workDirFile = new File(workDir);
                if(!workDirFile.exists()){
                    workDirFile.mkdirs();
                }
                // Only the first registration code read is used; its bytes are digested and
                // hex-encoded to make the code shown to the user.
                List<String> regCodes = LicUtils.readRegCodes();
                String uuid = regCodes.get(0);
                byte[] source = uuid.getBytes();

                String macCode = LicUtils.toHex(LicUtils.digest(source));
                String regFile = workDir + File.separator + "bes.reg.txt";
                File file = new File(regFile);
                // Any earlier bes.reg.txt is deleted and recreated, so the file holds only the
                // newest code.
                if(file.exists()){
                    file.delete();
                }
                file.createNewFile();

                String info = LicUtils.readTemplate();
                // Every ${REG_CODE} placeholder in the template is replaced with the code.
                info = info.replace("${REG_CODE}", macCode);

                LicUtils.writeText(regFile, info);

                System.out.println(Messages.getInstance().get("registration.code",macCode));
                System.out.println(Messages.getInstance().get("registration.code.success",regFile));
                System.out.println(Messages.getInstance().get("registration.code.please"));
            } else if(command.equals("view-lic")){
                processLicenses();
            }
        } catch(Exception e){
            String errMsg;
            // The command-specific prefix is printed without a newline, so the exception message
            // follows on the same line. If the failure comes before a command is set, only the
            // message prints.
            if(command != null){
                errMsg = Messages.getInstance().get("command.fail", command);
                System.out.print(errMsg);
            }
            errMsg = e.getMessage();
            System.out.println(errMsg);
        }
    }

	private static final void showAllHelp() {
		String msg = Messages.getInstance().get("command.all.help");
		System.out.println(msg);
	}

	private static final void showImportHelp() {
		String msg = Messages.getInstance().get("command.import.help");
		System.out.println(msg);
	}

	private static final void showGenRegcodeHelp() {
		String msg = Messages.getInstance().get("command.genregcode.help");
		System.out.println(msg);
	}

	private static final void showViewHelp() {
		String msg = Messages.getInstance().get("command.view.help");
		System.out.println(msg);
	}

	/**
	 * Takes the value after --sourcepath= in the same way as --workdir. For a directory, it queues
	 * every file the factory accepts and skips the rest without a message. A single file the
	 * factory rejects is reported as invalid. Returns true once at least one license is queued.
	 */
	private static final boolean loadSourcePath(String[] args) {
		boolean isValid = false;
		sourcePath = args[1].split("=")[1];
		File sourceFile = new File(sourcePath);
		if(!sourceFile.exists()) {
			System.out.println(Messages.getInstance().get("file.noexists",sourcePath));
		}else {
			if(sourceFile.isDirectory()){
				// listFiles does not recurse, so only files directly inside the directory are
				// considered.
				for (File file : sourceFile.listFiles()) {
					LicenseFile licenseFile = LicenseFileFactory.createFromFile(file,baseDir);
					if(licenseFile!=null){
						pendingLicenses.add(licenseFile);
						isValid = true;
					}
    			}
            } else{
            	LicenseFile licenseFile = LicenseFileFactory.createFromFile(sourceFile,baseDir);
                if(licenseFile!=null){
                	pendingLicenses.add(licenseFile);
                	isValid = true;
                }else{
                	String msg = Messages.getInstance().get("file.invalid",sourceFile.getAbsolutePath());
                    System.out.println(msg);
                }
            }
		}
		return isValid;
	}
}
